// Stand-in for the floating menu library's Listener: what each menu entry calls.
package game.happy.afloat;

public interface Listener {
    void onClickMoreGame();

    void onClickBtnUser();

    void onClickAge();

    void onClickYinSi();

    void onClickKeFu();

    void onClickDaoJu();
}
