/*
 * Shows the bonded devices in Pair_device entries, one row each, with name, address, the major
 * device class as a number, and a type icon from FindDevicePage.getTypeIcon. Each row has two
 * buttons that pass the row's adapter position to the unPairListener or the findDeviceListener
 * given at construction. The adapter does no unpairing or finding itself. It holds the caller's
 * list by reference, so changes to that list appear only after the caller notifies this adapter.
 */
package com.bluetooth.scanner.finder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.scanner.finder.FindDevicePage;
import com.bluetooth.scanner.finder.ItemClickListner;
import com.bluetooth.scanner.finder.PairDeviceListPage;
import com.bluetooth.scanner.finder.R;
import com.bluetooth.scanner.finder.model.Pair_device;

import java.util.ArrayList;

public class PairedListAdapter extends RecyclerView.Adapter<PairedListAdapter.DataHolder> {
    Context mContext;
    LayoutInflater mInflater;
    ArrayList<Pair_device> pair_device_list;
    /**
     * Both listeners must be non-null, because the row buttons call them without a check.
     */
    ItemClickListner unPairListener,findDeviceListener;

    /**
     * The PairDeviceListPage doubles as the Context. The inflater is made once here and reused for
     * every row.
     */
    public PairedListAdapter(PairDeviceListPage context, ArrayList<Pair_device> pair_device_list, ItemClickListner unPairListener, ItemClickListner findDeviceListener) {
        mContext=context;
        this.pair_device_list=pair_device_list;
        mInflater=LayoutInflater.from(context);
        this.unPairListener=unPairListener;
        this.findDeviceListener=findDeviceListener;
    }

    @NonNull
    @Override
    public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DataHolder(mInflater.inflate(R.layout.paired_device_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DataHolder holder, int position) {
        // Any exception while binding is only printed. The row is cleared first, so a field that
        // this device can't fill shows nothing of the device a recycled holder showed before.
        holder.txt_device_name.setText("");
        holder.txt_device_address.setText("");
        holder.txt_major.setText("");
        holder.img_device_type.setImageResource(R.drawable.ic_uncategorized_device);
        // The four setters run in order, so a failure keeps whatever was set before it.
        // getBluetoothClass may return null. For such a device the row shows its name and address,
        // but the major field stays blank and the icon stays the default.
        try {
            holder.txt_device_name.setText(pair_device_list.get(position).getDevice().getName());
            holder.txt_device_address.setText(pair_device_list.get(position).getDevice().getAddress());
            // Concatenating with "" turns the major class int into its decimal text. setText given
            // a bare int would look it up as a string resource id instead.
            holder.txt_major.setText("" + pair_device_list.get(position).getDevice().getBluetoothClass().getMajorDeviceClass());
            holder.img_device_type.setImageResource(FindDevicePage.getTypeIcon(pair_device_list.get(position).getDevice().getBluetoothClass().getMajorDeviceClass()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return pair_device_list.size();
    }

    public class DataHolder extends RecyclerView.ViewHolder {

        TextView txt_device_name,txt_device_address,txt_major;
        ImageView img_device_type;
        LinearLayout ll_un_pair,find_device;
        public DataHolder(@NonNull View itemView) {
            super(itemView);
            txt_device_name=itemView.findViewById(R.id.device_name);
            txt_device_address=itemView.findViewById(R.id.device_address);
            txt_major=itemView.findViewById(R.id.major);
            img_device_type=itemView.findViewById(R.id.device_type);
            ll_un_pair=itemView.findViewById(R.id.btn_un_pair);
            find_device=itemView.findViewById(R.id.find_device);


            // Listeners are set once per holder and read getAdapterPosition at click time, so they
            // follow rebinding. The position is NO_POSITION (-1) while the row is being removed.
            // btn_un_pair goes to unPairListener and find_device to findDeviceListener.
            ll_un_pair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw position is passed on, so the listener must range-check it before
                    // indexing pair_device_list.
                    unPairListener.onClick(getAdapterPosition());
                }
            });

            find_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findDeviceListener.onClick(getAdapterPosition());
                }
            });
        }
    }
}
