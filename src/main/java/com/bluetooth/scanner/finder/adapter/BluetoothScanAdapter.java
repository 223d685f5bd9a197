/*
 * Lists scanned Bluetooth devices, one per row, with name, a type name and icon from
 * FindDevicePage, a signal-bar icon from RSSI, and a paired label from the bond state. update
 * replaces the whole list and redraws every row. Tapping a row copies that device's fields into
 * static AppHelper fields, then clears FindDevicePage.OnBackClick and calls
 * FindDevicePage.BackProcess. The selection is handed on only through those statics. Signal icons
 * also depend on the static AppHelper.unlocked flag.
 */
package com.bluetooth.scanner.finder.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.scanner.finder.AppHelper;
import com.bluetooth.scanner.finder.FindDevicePage;
import com.bluetooth.scanner.finder.R;
import com.bluetooth.scanner.finder.mBluetoothDevice;

import java.util.ArrayList;

public class BluetoothScanAdapter extends RecyclerView.Adapter<BluetoothScanAdapter.ResultHolder> {

    public Activity mActivity;
    /**
     * Starts empty, so the list shows no rows until update supplies scan results.
     */
    ArrayList<mBluetoothDevice>scanResults=new ArrayList<>();

    String paired="";

    public BluetoothScanAdapter(Activity activity) {
        this.mActivity=activity;
    }

    @NonNull
    @Override
    public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultHolder(mActivity.getLayoutInflater().inflate(R.layout.row_scan_result,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ResultHolder holder, final int position) {
        // Declared final so the click listener below can capture it. The listener is rebuilt on
        // every bind, so it refers to the device bound to this row last.
        final mBluetoothDevice bTDevice=scanResults.get(position);


        holder.txt_name.setText(bTDevice.getName());
        holder.txt_type_name.setText(FindDevicePage.getTypeName(bTDevice.getDeviceClass()));
        holder.img_signal.setImageResource(getSignalIcon(bTDevice.getRssi()));
        holder.img_icon.setImageResource(FindDevicePage.getTypeIcon(bTDevice.getDeviceClass()));

        // Only BOND_BONDED shows "Paired"; BOND_BONDING and BOND_NONE both show "UnPair".
        if (bTDevice.getBondState() == BluetoothDevice.BOND_BONDED)
        {
            holder.txt_paired.setText("Paired");
        }else
        {
            holder.txt_paired.setText("UnPair");

        }


        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Every selection field, is_paired included, is written before the two
                // FindDevicePage calls below.
                AppHelper.bluetooth_device = bTDevice.getBluetoothDevice();
                AppHelper.selected_device_name = bTDevice.getName();
                AppHelper.selected_device_class = bTDevice.getDeviceClass();
                AppHelper.selected_device_Mac = bTDevice.getMac();
                AppHelper.selected_device_Rssi=bTDevice.getRssi();
                AppHelper.selected_device_Type=bTDevice.getType();
                AppHelper.selected_device_bTDevice=bTDevice;
                if (bTDevice.getBondState() == BluetoothDevice.BOND_BONDED)
                {
                    AppHelper.is_paired=true;
                }else
                {
                    AppHelper.is_paired=false;

                }
                FindDevicePage.OnBackClick=false;
                FindDevicePage.BackProcess();
            }
        });
    }

    @Override
    public int getItemCount() {
        return scanResults.size();
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row. Later changes to that
     * list appear at the next rebind. A null list makes getItemCount throw.
     */
    public void update(ArrayList<mBluetoothDevice> results)
    {
        scanResults=results;
        notifyDataSetChanged();

    }

    class ResultHolder extends RecyclerView.ViewHolder{

        RelativeLayout root;
        ImageView img_icon,img_signal;
        TextView txt_name,txt_type_name,txt_paired;

        public ResultHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout's root view must be a RelativeLayout, or this cast throws.
            root=(RelativeLayout)itemView;
            img_icon=root.findViewById(R.id.scan_row_img_icon);
            txt_name=root.findViewById(R.id.scan_row_txt_name);
            txt_type_name=root.findViewById(R.id.scan_row_txt_type);
            txt_paired=root.findViewById(R.id.scan_row_txt_paired);
            img_signal=root.findViewById(R.id.scan_row_img_signal);

        }
    }


    /**
     * Picks a bar icon from RSSI using strict lower bounds: above -60 gives level 4, above -75
     * level 3, above -90 level 2, and anything else level 1. For example, -75 is not above -75, so
     * it gets level 2. While locked, the locked icon is returned whatever the value.
     */
    private int getSignalIcon(int RSSI)
    {
        try
        {
            if (!AppHelper.unlocked)
            {
                return R.drawable.ic_locked_signal_level;
            }

            // Short.MIN_VALUE gets the level 0 icon.
            if (RSSI == Short.MIN_VALUE)
            {
                return R.drawable.ic_signal_level_0;
            }
            else
            {
                if(RSSI > -60)
                {
                    return R.drawable.ic_signal_level_4;
                }
                else if(RSSI > -75)
                {
                    return R.drawable.ic_signal_level_3;
                }else {
                    if(RSSI > -90)
                    {
                        return R.drawable.ic_signal_level_2;
                    }else
                        return R.drawable.ic_signal_level_1;

                }

            }
        }catch (Exception e){
            // This fallback skips the lock check and picks only level 2 or level 1, split at -90.
            if(RSSI > -90)
            {
                return R.drawable.ic_signal_level_2;
            }else
                return R.drawable.ic_signal_level_1;
        }
    }

}
