/*
 * Displays the name of each WifiGuide in the given array as one row of a RecyclerView, using the
 * listitem_wifi_guide layout and its txt_steps text view. Binding reads the array at the row's
 * position, so the array's length decides how many rows exist.
 */
package com.bluetooth.scanner.finder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.scanner.finder.R;
import com.bluetooth.scanner.finder.model.WifiGuide;

public class WifiGuideAdapter extends RecyclerView.Adapter<WifiGuideAdapter.ViewHolder> {
    WifiGuide[] listdata;

    public WifiGuideAdapter(WifiGuide[] listdata) {
        this.listdata = listdata;
    }
    //this is use for Set Layout View.
    @Override
    public WifiGuideAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.listitem_wifi_guide, parent, false);
        return new WifiGuideAdapter.ViewHolder(listItem);
    }
    //this is use for get view data.
    @Override
    public void onBindViewHolder(WifiGuideAdapter.ViewHolder holder, final int position) {
        // RecyclerView binds only positions below getItemCount, so the index stays inside the
        // array as long as the array is not swapped for a shorter one.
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
