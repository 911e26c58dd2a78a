/*
 * Home-page carousel built on the slider library's SliderLayout. setData turns each cover model
 * into a TextSliderView that shows the model's image center-cropped. Each slide's click opens
 * either a web page or a match detail screen, depending on the model's type. After the slides are
 * added, setData sets the slider's transition, the indicator's position and style, the duration,
 * and this view as a page-change listener.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.TopCoverModel;
import com.app.huiyicheng.taohong.ui.activity.LinkActivity;
import com.app.huiyicheng.taohong.ui.activity.MatchDetailActivity;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.List;

/**
 * 首页轮播
 */
public class TopCarousel extends LinearLayout implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    /**
     * Looked up from the inflated layout in setData rather than in initView, so it stays null
     * until setData runs with a non-null list.
     */
    private SliderLayout mDemoSlider;

    public TopCarousel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TopCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopCarousel(Context context) {
        super(context);
        initView(context);
    }

    /**
     * A null list changes nothing. Each call adds one slide per model and applies the slider
     * settings below again.
     */
    public void setData(List<TopCoverModel> topCoverModels) {
        if (topCoverModels != null) {
            mDemoSlider = (SliderLayout) findViewById(R.id.slider);
            for (final TopCoverModel topCoverModel : topCoverModels) {
                TextSliderView textSliderView = new TextSliderView(getContext());
                textSliderView
                        .image(topCoverModel.getCover_url()).
                        setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // Types other than "WEB" and "MATCH", and a missing type, do
                                // nothing on click.
                                String type = topCoverModel.getType();
                                final String url = topCoverModel.getUrl();
                                // Mapping a null type to an empty string is needed because a
                                // switch on a null String throws NullPointerException.
                                switch (type == null ? "" : type) {
                                    // WEB slides open LinkActivity with the model's url and title.
                                    case "WEB":
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", url);
                                        bundle.putString("title", topCoverModel.getTitle());
                                        ActivityUtils.toNextActivity(getContext(), LinkActivity.class, bundle);
                                        break;
                                    // MATCH slides pass the model's relation id, not its url, to
                                    // MatchDetailActivity as "id".
                                    case "MATCH":
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putString("id", topCoverModel.getRelation_id());
                                        ActivityUtils.toNextActivity(getContext(), MatchDetailActivity.class, bundle1);
                                        break;
                                }
                            }
                        });


                //add your extra information
                textSliderView.bundle(new Bundle());
                // Stores the model's url under "extra" in the slide's own Bundle, which the bundle
                // call just above created.
                textSliderView.getBundle()
                        .putString("extra", topCoverModel.getUrl());
                mDemoSlider.addSlider(textSliderView);
            }

            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // The first drawable styles the selected indicator and the second styles the
            // unselected ones.
            mDemoSlider.getPagerIndicator().setIndicatorStyleResource(R.drawable.hongdian, R.drawable.huidian);
            // Interval between automatic slide changes, in milliseconds.
            mDemoSlider.setDuration(4000);
            mDemoSlider.addOnPageChangeListener(this);
        }
    }

    /**
     * Inflates the layout that holds the slider into this view; setData looks the slider up later.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.top_carousel, this);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
