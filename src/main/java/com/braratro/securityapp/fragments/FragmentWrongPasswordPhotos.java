package com.braratro.securityapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braratro.securityapp.R;
import com.braratro.securityapp.service.BackgroundCameraCaptureService;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * "Unauthenticated User": the camera-trap photos taken on wrong patterns, newest first.
 */
public class FragmentWrongPasswordPhotos extends Fragment {

    private RecyclerView mRecyclerView;
    private TextView mTextViewEmptyView;
    private List<File> mArrayListPhotos = new ArrayList<>();

    public static FragmentWrongPasswordPhotos newInstance() {
        return new FragmentWrongPasswordPhotos();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wrong_password_photos, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.fragment_wrong_password_photos_recycler_view);
        mTextViewEmptyView = (TextView) v.findViewById(R.id.fragment_wrong_password_photos_textview_no_photo);

        File[] files = new File(getActivity().getFilesDir(), BackgroundCameraCaptureService.PHOTO_FOLDER).listFiles();
        mArrayListPhotos = new ArrayList<>();
        if (files != null) {
            mArrayListPhotos.addAll(Arrays.asList(files));
        }
        // Newest first: by last change, then by name, which is the capture time.
        Collections.sort(mArrayListPhotos, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                if (lhs.lastModified() != rhs.lastModified()) {
                    return lhs.lastModified() < rhs.lastModified() ? 1 : -1;
                }
                return rhs.getName().compareTo(lhs.getName());
            }
        });

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setAdapter(new PhotoAdapter());
        if (mArrayListPhotos.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mTextViewEmptyView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewEmptyView.setVisibility(View.VISIBLE);
        }
        return v;
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View rowView = getActivity().getLayoutInflater().inflate(R.layout.raw_wrong_password_photo_item, viewGroup, false);
            return new PhotoViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            Glide.with(FragmentWrongPasswordPhotos.this).load(mArrayListPhotos.get(position)).centerCrop().dontAnimate()
                    .placeholder(R.drawable.ic_default_image).into(holder.mImageViewPhoto);
        }

        @Override
        public int getItemCount() {
            return mArrayListPhotos.size();
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            private final ImageView mImageViewPhoto;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                mImageViewPhoto = (ImageView) itemView.findViewById(R.id.raw_wrong_password_photo_item_imageview_photo);
            }
        }
    }
}
