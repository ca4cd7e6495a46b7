/*
 * Shows a fixed test date and its timestamp. The string in onCreate is parsed by
 * DateUtils.parseDate and converted with DateUtils.getTimestamp; the reformatted date and the
 * timestamp are then written into two TextViews of the test layout.
 */
package cn.tormero.travel;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.tormero.travel.utils.DateUtils;

import java.util.Date;

public class TestActivity extends AppCompatActivity {
    private Context mContext;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        this.mContext = this;

        TextView nowView = findViewById(R.id.now);
        TextView timestampView = findViewById(R.id.timestamp);

        String date = "2021-8-5 20:50:8";
        Date now = DateUtils.parseDate(date);
        long timestamp = DateUtils.getTimestamp(now);

        nowView.setText("当前时间："+DateUtils.formatDate(now));
        timestampView.setText("当前时间戳："+timestamp);
    }
}
