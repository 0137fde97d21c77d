/*
 * Shows a list of picture URLs from the intent as pages of a ViewFlipper, with a "current/total"
 * counter, gesture paging and a button that saves the shown picture. Page i of the flipper is
 * built from urls.get(i), and saveShown relies on that match to name the saved file. flip and
 * showNum run together so the counter always follows the displayed page.
 */
package com.jalrevo.zjbjc.ui.category;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalrevo.core.activity.BaseCommonActivity;
import com.jalrevo.core.image.ImageUtil;
import com.jalrevo.core.util.ActivityUtil;
import com.jalrevo.zjbjc.R;
import com.jalrevo.zjbjc.util.FileUtil;
import com.jalrevo.zjbjc.view.TopBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class GoodAlbumActivity extends BaseCommonActivity {
    private TopBar topBar;
    private ViewFlipper viewFlipper;
    private ImageView iv_download;
    private TextView tv_num;
    private List<String> urls;
    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_good_album);
    }

    @Override
    protected void initWidget() {
        topBar = (TopBar) findViewById(R.id.topbar);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewflow);
        iv_download = (ImageView) findViewById(R.id.good_album_download_iv);
        tv_num = (TextView) findViewById(R.id.good_album_num_tv);
    }

    @Override
    protected void initData() {
        topBar.setTitle("商品相册");
        // Full image URLs from the detail screen, one ImageView each.
        urls = (List<String>) getIntent().getSerializableExtra("intent_data");
        if (urls != null) {
            for (String url : urls) {
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // If a picture has not finished loading, its view may hold no bitmap drawable yet,
                // and saving it then reports failure.
                ImageUtil.getInstance(this).displayImage(url, iv, null);
                viewFlipper.addView(iv);
            }
        }
        showNum();

        // A swipe to the left or a tap shows the next picture, a swipe to the right the previous.
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event makes the detector receive the rest of the
                // gesture; without it neither onSingleTapUp nor onFling would fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                flip(true);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Any fling flips, vertical ones included: velocityX -1200 (leftward) shows the
                // next picture, while 0 or a positive value shows the previous one.
                flip(velocityX < 0);
                return true;
            }
        });
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.showToast(GoodAlbumActivity.this,
                        saveShown() ? R.string.picture_save_succeed : R.string.picture_save_fail);
            }
        });
    }

    private void flip(boolean next) {
        // With zero or one picture nothing moves and the counter is left as it is.
        if (viewFlipper.getChildCount() < 2) {
            return;
        }
        if (next) {
            viewFlipper.showNext();
        } else {
            viewFlipper.showPrevious();
        }
        showNum();
    }

    private void showNum() {
        int count = viewFlipper.getChildCount();
        // Example: the third of five pictures has displayed child 2, giving "3/5"; an empty
        // flipper gives "0/0" rather than "1/0".
        tv_num.setText((count == 0 ? 0 : viewFlipper.getDisplayedChild() + 1) + "/" + count);
    }

    /**
     * Saves the shown picture, as loaded, under the app's external pictures folder.
     */
    private boolean saveShown() {
        View shown = viewFlipper.getCurrentView();
        // With no pages the current view is null, which also fails this test.
        if (!(shown instanceof ImageView)) {
            return false;
        }
        Drawable drawable = ((ImageView) shown).getDrawable();
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The folder is null when external storage is not available.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null || dir == null) {
            return false;
        }
        // Reaching here means the flipper has a child, and children come only from urls, so urls
        // is non-null and the displayed index matches the URL the picture came from.
        String name = FileUtil.getNameFromUrl(urls.get(viewFlipper.getDisplayedChild()));
        if (name == null || name.length() == 0) {
            // The fallback ends in .jpg, so the picture is written as JPEG.
            name = System.currentTimeMillis() + ".jpg";
        }
        // Only a png extension keeps PNG; every other name, whatever its extension, is written as
        // JPEG at quality 100.
        boolean png = "png".equalsIgnoreCase(FileUtil.getFileLastName(name));
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            // A file with the same name in that folder is overwritten.
            out = new FileOutputStream(new File(dir, name));
            return ((BitmapDrawable) drawable).getBitmap().compress(
                    png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            // Any failure, from creating the folder to compressing, is reported to the user as a
            // failed save.
            return false;
        } finally {
            if (out != null) {
                try {
                    // A failed close is ignored; the result has already been decided.
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
