/*
 * Lists the bonded devices passed in by MainActivity and offers two actions for each row: unpair
 * after a confirmation dialog, and locate by opening LocateScanPage. The list read from the intent
 * is the adapter's own data, so unpairing removes the row from mlist and notifies the adapter by
 * position. Back goes through an interstitial ad manager whose success callback finishes the page.
 * On resume, Play users get a banner.
 */
package com.bluetooth.scanner.finder;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.scanner.finder.adapter.PairedListAdapter;
import com.bluetooth.scanner.finder.appads.AdNetworkClass;
import com.bluetooth.scanner.finder.appads.MyInterstitialAdsManager;
import com.bluetooth.scanner.finder.model.Pair_device;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class PairDeviceListPage extends AppCompatActivity {

    RecyclerView paired_list;
    PairedListAdapter mAdapter;
    ImageView img_back;
    Animation anim;
    /**
     * Static; each init overwrites it with the newest instance, and onDestroy does not clear it.
     */
    public static Activity pair_device_list_activity;
    RelativeLayout ad_layout;
    MyInterstitialAdsManager interstitialAdManager;


    ArrayList<Pair_device> mlist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pair_device_list_page);

        init();

    }

    public void init() {

        LoadInterstitialAd();
        anim = AnimationUtils.loadAnimation(this, R.anim.view_push);

        pair_device_list_activity = this;

        img_back = findViewById(R.id.back);

        // Needs the "deviceName" extra. When the intent has no extras, getExtras() returns null
        // and this line throws. The items are the Pair_device wrappers built by MainActivity.
        mlist = getIntent().getExtras().getParcelableArrayList("deviceName");

        paired_list = findViewById(R.id.paired_list);
        ad_layout = findViewById(R.id.ad_layout);

        setRecyclerview();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(anim);
                onBackPressed();

            }
        });
    }

    public void setRecyclerview() {

        paired_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The first listener handles unpair taps and the second handles locate taps; both get the
        // row position in mlist.
        mAdapter = new PairedListAdapter(this, mlist, new ItemClickListner() {
            @Override
            public void onClick(int position) {
                ConformUnPairDialog(position);
            }
        }, new ItemClickListner() {
            @Override
            public void onClick(int position) {
                // Locates the row's device with the same extras FindDevicePage passes.
                BluetoothDevice device = mlist.get(position).getDevice();
                startActivity(new Intent(PairDeviceListPage.this, LocateScanPage.class)
                        .putExtra("mac", device.getAddress())
                        .putExtra("Name", device.getName())
                        .putExtra("rssi", (int) Short.MIN_VALUE)
                        .putExtra("type", device.getType()));
            }
        });

        paired_list.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reuses the rate dialog layout and replaces its header, message and button texts.
     */
    private void ConformUnPairDialog(final int position) {

        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button yes, no;
        TextView txt_header, txt_message;

        yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("Unpair Device");
        txt_message.setText("Are you sure you want to unpair this device?");
        yes.setText("Unpair");
        no.setText("Cancel");

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Any exception is printed, and the dialog still closes.
                    unpairDevice(mlist.get(position).getDevice(), position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();

            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }


    public void unpairDevice(BluetoothDevice device, int position) {
        try {
            // removeBond is a hidden API, so it is reached by reflection
            Method m = device.getClass()
                    .getMethod("removeBond", (Class[]) null);
            // removeBond answers false when the system refuses, e.g. while busy. That counts as a
            // failure, as a throw does, and the row stays.
            if (!(Boolean) m.invoke(device, (Object[]) null)) {
                throw new IllegalStateException("removeBond refused");
            }
            // The row is removed from the list before notifyItemRemoved, so the adapter's count
            // matches the list; later rows shift up one place.
            mlist.remove(position);
            mAdapter.notifyItemRemoved(position);
            Toast.makeText(PairDeviceListPage.this, R.string.unpair_toast, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(PairDeviceListPage.this, R.string.fail_unpair, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }
            @Override
            public void onFailedInterstitialAd() {

            }
        };
    }

    @Override
    public void onBackPressed() {
        // init always creates the manager, so the first branch is the usual one. Its success
        // callback calls finish, and super.onBackPressed below also finishes the page whether or
        // not the ad is shown.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        }
        else
        {
            BackScreen();
        }
        super.onBackPressed();
        // Passing zero for both animations removes the exit transition.
        overridePendingTransition(0,0);
    }

    private void AdMobConsent() {
        // Same Play check as the other screens: a banner for Play users, a hidden ad area
        // otherwise.
        if(GlobalInitialization.IsGooglePlayUser()) {
            LoadBannerAd();
        }else {
            HideViews();
        }
    }


    private void LoadBannerAd() {
        RelativeLayout ad = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this,ad);
    }

    private void HideViews() {
            ad_layout.setVisibility(View.GONE);
    }

    private void BackScreen() {
        finish();
    }


}
