/*
 * Shows one picture, used for the pages of the ad pager. The factory methods store a drawable
 * resource id, a URL and a network flag in the fragment arguments. onViewCreated reads them back
 * and then either loads the URL asynchronously with LoadImagesTask or sets the resource directly.
 * A tap on the picture is forwarded to the registered listener with index 0.
 */
package com.ralledex.app.fushibao.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralledex.app.fushibao.R;
import com.ralledex.app.fushibao.view.LoadImagesTask;

public class ImageFragment extends Fragment{
    private int imageRes;
    private boolean network;
    private String imageUrl;

    private ImageFragment.OnButtonClickListener buttonClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Read from the arguments, which a fragment that the system recreates keeps.
        imageRes = getArguments().getInt("imageRes");
        network = getArguments().getBoolean("network");
        imageUrl = getArguments().getString("imageUrl");
        ImageView container = view.findViewById(R.id.pic_container);
        // The network flag alone picks the source: true loads imageUrl, false uses imageRes.
        if(network){
            new LoadImagesTask(container).execute(imageUrl);
        }else{
            container.setImageResource(imageRes);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnButtonClickListener supplies a listener.
                if(buttonClickListener != null)
                    buttonClickListener.buttonClicked(0);
            }
        });
    }

    public static ImageFragment newInstance(int imageRes){
        // The resource variant stores an empty URL with network false; the URL variant below
        // stores resource 0.
        return initFragment(imageRes, "", false);
    }

    public static ImageFragment newInstance(String imageUrl, boolean network){
        return initFragment(0, imageUrl, network);
    }

    /**
     * Both factories go through here, so the argument keys written always match the ones read in
     * onViewCreated.
     */
    private static ImageFragment initFragment(int imageRes, String imageUrl, boolean network){
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putInt("imageRes", imageRes);
        args.putBoolean("network", network);
        args.putString("imageUrl", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener){
        this.buttonClickListener = listener;
    }

    public interface OnButtonClickListener{
        // buttonIndex : 0为单个按钮
        void buttonClicked(int buttonIndex);
    }
}
