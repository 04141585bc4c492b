// Stand-in for the floating menu library's FloatBtn: a small "菜单" button over the activity whose
// menu entries call the Listener.
package game.happy.afloat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FloatBtn {
    private int age;
    private Activity activity;
    private boolean moreGame;
    private boolean user;
    private boolean ageTip;
    private boolean items;
    private Listener listener;

    public void setAge(int age) {
        this.age = age;
    }

    public void init(Activity a, boolean moreGame, boolean user, boolean age, boolean items, Listener l) {
        activity = a;
        this.moreGame = moreGame;
        this.user = user;
        this.ageTip = age;
        this.items = items;
        listener = l;
    }

    public void show() {
        Button button = new Button(activity);
        button.setText("菜单");
        button.setOnClickListener(v -> openMenu());
        activity.addContentView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    private void openMenu() {
        Dialog menu = new Dialog(activity);
        menu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout entries = new LinearLayout(activity);
        entries.setOrientation(LinearLayout.VERTICAL);
        if (moreGame) {
            entry(menu, entries, "更多游戏", listener::onClickMoreGame);
        }
        if (user) {
            entry(menu, entries, "用户", listener::onClickBtnUser);
        }
        if (ageTip) {
            entry(menu, entries, "适龄提示", () -> {
                new AlertDialog.Builder(activity)
                        .setTitle("适龄提示")
                        .setMessage("本游戏适合" + age + "岁以上用户")
                        .setPositiveButton("知道了", null)
                        .show();
                listener.onClickAge();
            });
        }
        if (items) {
            entry(menu, entries, "道具", listener::onClickDaoJu);
        }
        entry(menu, entries, "隐私政策", listener::onClickYinSi);
        entry(menu, entries, "联系客服", listener::onClickKeFu);
        menu.setContentView(entries);
        menu.show();
    }

    /** A menu button that closes the menu, then runs its action. */
    private void entry(Dialog menu, LinearLayout entries, String text, Runnable action) {
        Button b = new Button(activity);
        b.setText(text);
        b.setOnClickListener(v -> {
            menu.dismiss();
            action.run();
        });
        entries.addView(b);
    }
}
