/*
 * Screen that lists five fixed guide steps in a vertical RecyclerView, with a back button and a
 * banner ad. onCreate builds the steps and wires the list and the button; onResume loads the
 * banner each time the screen returns to the foreground.
 */
package com.bluetooth.scanner.finder;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bluetooth.scanner.finder.adapter.WifiGuideAdapter;
import com.bluetooth.scanner.finder.appads.AdNetworkClass;
import com.bluetooth.scanner.finder.model.WifiGuide;

public class WifiTetheringGuidePage extends AppCompatActivity {
    ImageView img_back;
    Animation push_animation;
    RecyclerView rv_list;
    WifiGuideAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_tethering_guide_page);
        rv_list = findViewById(R.id.rv_list);
        img_back = findViewById(R.id.img_back);
        push_animation = AnimationUtils.loadAnimation(this,R.anim.view_push);
        // The array order is the order in which the steps are shown.
        WifiGuide[] list_guide = new WifiGuide[]{
                new WifiGuide("Step 1 : Open application"),
                new WifiGuide("Step 2 : Tap on the scanner finder button."),
                new WifiGuide("Step 3 : Tethering setting will open on your device."),
                new WifiGuide("Step 4 : Select the WIFI finder option and enable the scanner finder option."),
                new WifiGuide("Step 5 : You can manually change your scanner finder connection name or password.")
        };
        adapter = new WifiGuideAdapter(list_guide);
        // The five items are set once here and never change, so the list's size stays fixed.
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(adapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Unlike TetheringPage, the banner is loaded for every user with no store check.
     */
    private void AdMobConsent() {
            LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this,(RelativeLayout) findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then finish and a zero transition, so the screen
        // closes with no animation.
        super.onBackPressed();
        BackScreen();
        overridePendingTransition(0, 0);
    }

    private void BackScreen(){
        finish();
    }
}
