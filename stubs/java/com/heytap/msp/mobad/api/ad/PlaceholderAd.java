// Stand-in for the OPPO ad SDK's ad service: the placeholder ad made from a position id (texts, image
// files, its view), answered on the main looper. Shared by the ad classes of this package.
package com.heytap.msp.mobad.api.ad;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdFile;

import java.util.Collections;
import java.util.List;

class PlaceholderAd {
    // 13 = video creative
    static final int CREATIVE_TYPE = 13;

    final Handler handler = new Handler(Looper.getMainLooper());
    final String posId;
    boolean valid = true;

    PlaceholderAd(String posId) {
        this.posId = posId;
    }

    /** Answers later on the main looper, never synchronously. */
    void answer(Runnable r) {
        handler.post(r);
    }

    /** Drops every pending answer and timer of this ad. */
    void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isAdValid() {
        return valid;
    }

    public int getCreativeType() {
        return CREATIVE_TYPE;
    }

    public String getTitle() {
        return "广告 " + posId;
    }

    public String getDesc() {
        return "占位广告（广告位 " + posId + "），不连接广告服务";
    }

    public String getClickBnText() {
        return "查看详情";
    }

    public List<INativeAdFile> getImgFiles() {
        return Collections.singletonList(file(android.R.drawable.ic_menu_gallery));
    }

    public List<INativeAdFile> getIconFiles() {
        return Collections.singletonList(file(android.R.drawable.ic_dialog_info));
    }

    static INativeAdFile file(int drawable) {
        return () -> "drawable://" + drawable;
    }

    static int dp(Context c, int dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density);
    }

    /**
     * The ad's view: a close button (closeText) at the top right, image, title, description and the
     * click button; tapping the view or the click button calls onClick.
     */
    LinearLayout card(Context c, String closeText, View.OnClickListener onClose, View.OnClickListener onClick) {
        LinearLayout card = new LinearLayout(c);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(c.getColor(android.R.color.white));
        int pad = dp(c, 8);
        card.setPadding(pad, pad, pad, pad);
        card.setOnClickListener(onClick);

        Button close = new Button(c);
        close.setText(closeText);
        close.setOnClickListener(onClose);
        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeLp.gravity = Gravity.END;
        card.addView(close, closeLp);

        ImageView image = new ImageView(c);
        image.setImageResource(android.R.drawable.ic_menu_gallery);
        card.addView(image);
        card.addView(text(c, getTitle()));
        card.addView(text(c, getDesc()));

        Button click = new Button(c);
        click.setText(getClickBnText());
        click.setOnClickListener(onClick);
        card.addView(click);
        return card;
    }

    static TextView text(Context c, String s) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextColor(c.getColor(android.R.color.black));
        t.setGravity(Gravity.CENTER);
        return t;
    }

    /** Shows content in a dialog without title that only its own close button closes. */
    static Dialog showDialog(Context c, int theme, View content) {
        Dialog dialog = new Dialog(c, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }
}
