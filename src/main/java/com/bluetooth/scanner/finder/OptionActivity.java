/*
 * Shows a back button and two menu tiles, which open the tethering page and the Bluetooth
 * information page. On each resume, Play users get either a rectangle ad or a standard banner in
 * the ad area. The choice depends on how much vertical space the laid-out screen leaves. Other
 * users get the ad area hidden.
 */
package com.bluetooth.scanner.finder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bluetooth.scanner.finder.appads.AdNetworkClass;

public class OptionActivity extends AppCompatActivity {

    ImageView img_back;
    LinearLayout ll_tethering, ll_bltInfo;
    Animation anim;
    RelativeLayout rel_main,rel_header,rel_main_layout,ad_layout,rel_banner,rel_rect_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_option);

        anim = AnimationUtils.loadAnimation(this, R.anim.view_push);

        img_back = findViewById(R.id.img_back);
        ll_tethering = findViewById(R.id.ll_tethering);
        ll_bltInfo = findViewById(R.id.ll_bltInfo);

        rel_main = findViewById(R.id.app_rel_main);
        rel_header = findViewById(R.id.app_rel_header);
        rel_main_layout = findViewById(R.id.app_main_layout);
        ad_layout = findViewById(R.id.ad_layout);
        rel_banner = findViewById(R.id.rel_banner);
        rel_rect_banner = findViewById(R.id.rel_rect_banner);


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(anim);
                // Uses the normal back handling, which finishes this activity.
                onBackPressed();

            }
        });

        ll_tethering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(anim);
                startActivity(new Intent(OptionActivity.this, TetheringPage.class));
            }
        });


        ll_bltInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(anim);
                startActivity(new Intent(OptionActivity.this, BluetoothInformationPage.class));

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen adds a new layout listener and loads
        // an ad again.
        AdMobConsent();
    }

    private void AdMobConsent() {
        AdsProcess();
    }

    private void AdsProcess() {
        if (GlobalInitialization.IsGooglePlayUser()) {
            LoadBannerOrRectBanner();
        }else {
            HideViews();
        }
    }

    private void LoadBannerOrRectBanner() {


        // Heights are read only after layout, because getHeight returns 0 before the first layout
        // pass. The listener removes itself at once, so each resume makes one choice.
        rel_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout() {

                rel_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int parent_height =rel_main.getHeight();
                int rel_main_layout_height =rel_main_layout.getHeight() ;
                int iPadding =  getResources().getDimensionPixelSize( R.dimen.normalPadding );
                int rel_header_height = rel_header.getHeight();
                // Space left below the content: the parent height minus the content, the header
                // and one padding. Example: 1920 - 1200 - 32 - 160 = 528 px. If
                // ad_rectangle_height were 500 px, the rectangle would be loaded and the plain
                // banner slot hidden.
                int banner_height =  (parent_height - rel_main_layout_height - iPadding - rel_header_height);
                int rect_size =  getResources().getDimensionPixelSize( R.dimen.ad_rectangle_height );

                if (banner_height > rect_size)
                {
                    LoadBannerRectangleAd();
                    rel_banner.setVisibility(View.GONE);
                }
                else
                {
                    LoadBannerAd();
                    // Only the slot that was not chosen is hidden; the chosen slot keeps its
                    // layout visibility.
                    rel_rect_banner.setVisibility(View.GONE);
                }

            }
        });
    }

    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this,ad_layout);
    }

    private void LoadBannerRectangleAd() {

        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerRectangleAd(this,ad_layout);
    }

    private void HideViews() {
        ad_layout.setVisibility(View.GONE);
    }
}
