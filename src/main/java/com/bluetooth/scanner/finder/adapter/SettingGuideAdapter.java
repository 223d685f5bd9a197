/*
 * Lists WifiGuide entries in a RecyclerView, inflating listitem_wifi_guide for each row and
 * putting the entry's getName() into its txt_steps view. The array passed in sets both the row
 * count and each row's text. It is kept by reference.
 */
package com.bluetooth.scanner.finder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.scanner.finder.R;
import com.bluetooth.scanner.finder.model.WifiGuide;

public class SettingGuideAdapter extends RecyclerView.Adapter<SettingGuideAdapter.ViewHolder> {
    WifiGuide[] listdata;

    public SettingGuideAdapter(WifiGuide[] listdata) {
        this.listdata = listdata;
    }
    //this is use for Set Layout View.
    @Override
    public SettingGuideAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself. Passing
        // parent still lets the layout's own size attributes apply.
        View listItem= layoutInflater.inflate(R.layout.listitem_wifi_guide, parent, false);
        return new SettingGuideAdapter.ViewHolder(listItem);
    }
    //this is use for get view data.
    @Override
    public void onBindViewHolder(SettingGuideAdapter.ViewHolder holder, final int position) {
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
