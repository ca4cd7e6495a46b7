/*
 * A full-screen picture viewer. It takes a list of PictureInfo and a start position from the
 * intent, pages through them in a ViewPager2, and shows a toast at the first and last page.
 * initView turns off overscroll on the pager's inner RecyclerView by reflection and starts an
 * orientation listener that requests portrait or landscape from the device tilt; onDestroy
 * disables that listener. A missing list closes the screen at once.
 */
package cn.tormero.travel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.tormero.travel.adapter.PictureViewPagerAdapter;
import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.model.PictureInfo;

import java.lang.reflect.Field;
import java.util.List;

public class PictureActivity extends BaseActivity {

    private ViewPager2 vpPicture;
    private OrientationEventListener mOrientationListener;
    /**
     * Starts true so that the first onPageSelected after the callback is registered shows no
     * toast.
     */
    private boolean initing = true;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_picture;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        vpPicture = findViewById(R.id.picture);

        setOrientationChangeListener(mContext);

        // 取消viewpager的弹性滑动
        RecyclerView recyclerView = (RecyclerView) getPrivateValue(vpPicture, "mRecyclerView");
        // The inner view is read by field name through reflection. If the field is absent or
        // unreadable, getPrivateValue returns null and the pager keeps its default overscroll.
        if (recyclerView != null) {
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        final List<PictureInfo> pictures = intent.getParcelableArrayListExtra("pictures");
        // A missing extra ends the screen; an empty list carries on and shows an empty pager.
        if (pictures == null) {
            showToast("无可展示图片");
            finish();
            return;
        }
        int position = intent.getIntExtra("position", 0);
        // A start position past the end falls back to the first picture, e.g. position 5 with 3
        // pictures shows index 0.
        if (position > pictures.size() - 1) position = 0;
        PictureViewPagerAdapter adapter = new PictureViewPagerAdapter(mContext);
        adapter.setData(pictures);
        vpPicture.setAdapter(adapter);
        vpPicture.setCurrentItem(position);

        if (pictures.size() > 0) {
            vpPicture.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The first selection is swallowed by the flag. Later ones show a toast at
                    // index 0 and at the last index, so with a single picture only the
                    // first-picture toast appears.
                    if (initing) {
                        initing = false;
                    } else {
                        if (position == 0) {
                            showToast("第一张");
                        } else if (position == pictures.size() - 1) {
                            showToast("最后一张");
                        }
                    }
                }
            });
        }

        showToast("双击可放大/缩小图片");
    }

    @Override
    protected void doHandler(Message message) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener holds this activity and the sensor until it is disabled.
        mOrientationListener.disable();
    }

    /**
     * Looks up a field declared on the object's own runtime class by name, so fields inherited
     * from a superclass are not found; any exception yields null.
     */
    private Object getPrivateValue(Object obj, String name) {
        try {
            Field field = obj.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    // 根据重力感应的方向切换横竖屏
    private void setOrientationChangeListener(Context context) {
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rotation is in degrees 0..359, and only bands within 10 degrees of 0, 90, 180
                // and 270 change orientation, bounds excluded. For example, 5 or 355 requests
                // portrait, 85 requests landscape, and 45 or 10 leaves the current request as it
                // is.
                if (rotation < 10 || rotation > 350) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else if (rotation < 100 && rotation > 80) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (rotation < 190 && rotation > 170) {
                    // The SENSOR_ variants let the system pick the normal or reversed side, so 0
                    // and 180 both request portrait and 90 and 270 both request landscape.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else if (rotation < 280 && rotation > 260) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        };
        // Listening starts here and lasts until disable() is called in onDestroy.
        mOrientationListener.enable();
    }
}
