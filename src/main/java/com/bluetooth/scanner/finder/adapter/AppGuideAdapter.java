/*
 * Shows an array of WifiGuide items as a RecyclerView list, one row per element, with each
 * element's getName() text in the row's txt_steps view. The holder finds txt_steps once, when the
 * row layout is inflated, and each bind only sets that text.
 */
package com.bluetooth.scanner.finder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.scanner.finder.R;
import com.bluetooth.scanner.finder.model.WifiGuide;

public class AppGuideAdapter extends RecyclerView.Adapter<AppGuideAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. getItemCount reads its length, so a null array throws and an
     * empty array shows no rows.
     */
    WifiGuide[] listdata;

    public AppGuideAdapter(WifiGuide[] listdata) {
        this.listdata = listdata;
    }
    //this is use for Set Layout View.
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.listitem_wifi_guide, parent, false);
        return new ViewHolder(listItem);
    }
    //this is use for get view data.
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txt_steps.setText(listdata[position].getName());


    }


    @Override
    public int getItemCount() {
        return listdata.length;
    }
    //this is class ViewHolder for get id.
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_steps;

        public ViewHolder(View itemView) {
            super(itemView);

            this.txt_steps = itemView.findViewById(R.id.txt_steps);

        }
    }

}
