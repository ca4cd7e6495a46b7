/*
 * Shows a swipeable full-screen gallery of pictures passed in the Intent ("pictures" list and a
 * start "position") through a ViewPager2 with PictureViewPagerAdapter. The pager's inner
 * RecyclerView is reached by reflection to turn off its overscroll effect. An
 * OrientationEventListener is enabled in initView and disabled in onDestroy. It forces landscape
 * or portrait from the device's tilt. A page callback toasts at the first and last picture and
 * uses the `initing` flag to stay quiet on the first selection.
 */
package cn.tormero.travel.activity.normal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.adapter.PictureViewPagerAdapter;
import cn.tormero.travel.entity.PictureInfo;

import java.lang.reflect.Field;
import java.util.List;

public class PictureActivity extends BaseActivity {
    /**
     * 相册
     */
    private ViewPager2 vpPicture;

    //region 习惯属性
    //初始化标志：首次选中页面时不提示
    private boolean initing = true;
    //endregion
    private OrientationEventListener listener;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_picture;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        vpPicture = findViewById(R.id.picture);
        //随重力感切换横竖屏
        setOrientationChangeListener(this.mContext);
        // 关闭滚动超出波浪
        RecyclerView rv = (RecyclerView) getPrivateValue(vpPicture, "mRecyclerView");
        // getPrivateValue returns null when the field cannot be found or read, so the overscroll
        // tweak is skipped instead of crashing.
        if (rv != null) {
            rv.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // `listener` is created in initView through setOrientationChangeListener, so this assumes
        // initView ran. Disabling it stops sensor callbacks once the activity is gone.
        listener.disable();
    }

    @Override
    protected void initData() {
        // 获取远程传值
        Intent intent = getIntent();

        // Only a missing list closes the screen; an empty list passes this check.
        final List<PictureInfo> pictures = intent.getParcelableArrayListExtra("pictures");
        if (pictures == null) {
            showToast("无可展示图片");
            finish();
            return;
        }
        int position = intent.getIntExtra("position", 0);
        // A start position past the end falls back to the first picture: position 5 with 3
        // pictures becomes 0.
        if (position > pictures.size() - 1) {
            position = 0;
        }

        // 创建适配器
        PictureViewPagerAdapter adapter = new PictureViewPagerAdapter(mContext);
        // 初始化数据源
        adapter.setData(pictures);
        // 相册轮播适配器
        vpPicture.setAdapter(adapter);
        // 设置默认页
        vpPicture.setCurrentItem(position);

        // The page callback is registered only when there is at least one picture.
        if (pictures.size() > 0) {
            // 滑动监听
            vpPicture.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The first selection event after registering comes from the initial page, so
                    // it is swallowed and opening the gallery does not toast.
                    if (initing) {
                        initing = false;
                    } else {
                        // With a single picture, position 0 matches the first branch, so only the
                        // first-picture toast can show.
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
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * 反射获取私有属性值
     *
     * @param obj       对象
     * @param fieldName 私有属性名
     * @return 私有属性值
     */
    private Object getPrivateValue(Object obj, String fieldName) {
        try {
            // getDeclaredField searches only the object's own class, not its superclasses.
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            // Any lookup or access failure yields null instead of throwing.
            return null;
        }
    }

    /**
     * 随重力感自动切换  横屏/竖屏
     *
     * @param context 上下文
     */
    private void setOrientationChangeListener(Context context) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The listener reports unknown when the device lies flat; the current orientation
                // is then kept.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                // Angles run from 0 to 359. Only the three bands (81–99, 171–189, 261–279) switch
                // inside this range. For example, 95 gives landscape, 185 gives portrait and 45
                // changes nothing. Angles from 0 to 9 and from 351 to 359 give portrait.
                if (orientation >= 10 && orientation <= 350) {
                    if (orientation < 100 && orientation > 80) {
                        //判断当orientation的值大于80小于100的时候，是横屏，反向
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if (orientation < 190 && orientation > 170) {
                        //判断当orientation的值大于170并小于190的时候，是竖屏，倒置
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else if (orientation < 280 && orientation > 260) {
                        //判断当orientation的值大于260小于280的时候，是横屏，同方向
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                } else {
                    //判断当orientation的值大于350或大于0小于10的时候为竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        };
        // Sensor callbacks start only after enable; onDestroy turns them off again.
        listener.enable();
    }
}
