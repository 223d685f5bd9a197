/*
 * Shows a fixed list of setup steps in a vertical scrolling list, with a back button that plays a
 * press animation and closes the screen. A banner ad is requested each time the screen resumes.
 * onCreate sets the layout before init looks up the views, because findViewById only finds views
 * once the layout is inflated.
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

import com.bluetooth.scanner.finder.adapter.SettingGuideAdapter;
import com.bluetooth.scanner.finder.appads.AdNetworkClass;
import com.bluetooth.scanner.finder.model.WifiGuide;

public class SettingGuidePage extends AppCompatActivity
{
    ImageView img_back;
    Animation anim;


    RecyclerView rv_settinglist;
    SettingGuideAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_guide_page);

        init();
    }

    public void init()
    {
        anim = AnimationUtils.loadAnimation(this,R.anim.view_push);
        img_back = findViewById(R.id.img_back);
        rv_settinglist = findViewById(R.id.rv_settinglist);


        // The steps are built in code in display order, and the adapter receives this array, so
        // the list shows them in the same order.
        WifiGuide[] data = new WifiGuide[]{
                new WifiGuide("Step 1 : Open phone Settings."),
                new WifiGuide("Step 2 : Go to Wireless and Network."),
                new WifiGuide("Step 3 : Click on More."),
                new WifiGuide("Step 4 : Open Tethering and Portable Hotspot."),
                new WifiGuide("Step 5 : On Bluetooth finder.")
        };


        mAdapter = new SettingGuideAdapter(data);
        // The list size never changes after creation, so the list does not need to re-measure
        // itself when its contents change.
        rv_settinglist.setHasFixedSize(true);
        rv_settinglist.setLayoutManager(new LinearLayoutManager(this));
        rv_settinglist.setAdapter(mAdapter);

        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The animation starts on the tapped view, but onBackPressed finishes the screen
                // right after, so the animation may be cut short.
                view.startAnimation(anim);
                onBackPressed();
            }
        });



}



    /**
     * Runs on every return to the foreground, not only the first, so the banner request is
     * repeated each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    // Load Banner Ad
    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(SettingGuidePage.this, (RelativeLayout) findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed()
    {
        // The default back handling runs first, and then BackScreen ends the screen.
        super.onBackPressed();
        BackScreen();
    }


    private void BackScreen()
    {
        finish();
    }

}
