/*
 * initData decodes the image from the Uri in the launching Intent, and if that fails it shows a
 * toast and finishes at once. The confirm button writes the crop to the app cache directory and
 * returns its file Uri with RESULT_OK. Back, cancel or a failed save finish without setting a
 * result, so the caller gets RESULT_CANCELED.
 */
package com.g7.auto.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.g7.auto.R;
import com.g7.auto.base.BaseActivity;
import com.g7.auto.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪头像: 显示所选图片, 确定后把中间的正方形裁成 400x400 的图片, 以文件 Uri 返回
 */
public class ClipImageActivity extends BaseActivity {
    private static final int CLIP_SIZE = 400;

    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.iv_clip_image)
    ImageView ivClipImage;

    private Bitmap source;

    @Override
    public int getLayoutId() {
        return R.layout.activity_clip_image;
    }

    @Override
    public Object newPresenter() {
        return null;
    }

    @Override
    public void initView() {
        tvBarTitle.setText("裁剪头像");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, and the check below sends that
            // down the same failure path as an exception.
            source = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException | RuntimeException e) {
            source = null;
        }
        if (source == null) {
            ToastUtil.show("图片读取失败");
            finish();
            return;
        }
        ivClipImage.setImageBitmap(source);
    }

    @OnClick({R.id.iv_back, R.id.bt_clip_cancel, R.id.bt_clip_ok})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.bt_clip_ok:
                File file = clip();
                if (file != null) {
                    setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                }
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    private File clip() {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 1200x800 image, size is 800 and the square starts at x=200, y=0, trimming equal
        // strips from both sides of the long edge.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // Scaled to 400x400 with filtering, which also enlarges images smaller than that.
        Bitmap clipped = Bitmap.createScaledBitmap(square, CLIP_SIZE, CLIP_SIZE, true);
        // The timestamp in the name gives each crop its own file in the cache directory.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (IOException e) {
            ToastUtil.show("图片保存失败");
            return null;
        }
    }
}
