/*
 * Robolectric tests that drive the address list and the add/edit screen against the market server
 * started by MarketStandIn, checking what the screens show and what CustomerManager reads back.
 * The server is restarted once for the class, each test signs in afresh and Await.settle drains
 * pending background calls after it, so a late call with an old token cannot sign the next test's
 * user out. Rows, picker entries and region labels are read as joined strings by the helpers at
 * the end, which idle the main looper first so views are laid out. Screens are opened from the
 * intents the previous screen started, as a user's tap would.
 */
package com.mivivio.app.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivivio.app.buy.activity.AddressActivity;
import com.mivivio.app.buy.activity.AddressListActivity;
import com.mivivio.app.buy.activity.MainActivity;
import com.mivivio.mark.model.entity.cAddressInfo;
import com.mivivio.mark.model.manager.CityManager;
import com.mivivio.mark.model.manager.CustomerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Delivery addresses against the stand-in. User 13800000001 keeps its two addresses untouched,
 * 13800000003 has none; the tests that change addresses work on 13800000002 (its 503 is edited,
 * the others add and remove addresses of their own).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Restart rather than start, so the addresses changed by earlier test classes are back to
     * their initial state.
     */
    @BeforeClass
    public static void market() throws Exception {
        MarketStandIn.restart();
    }

    /**
     * Default user for every test; tests that need another user sign in again, which replaces this
     * session.
     */
    @Before
    public void signedIn() {
        MarketStandIn.signIn("13800000002", "abc123");
    }

    /**
     * Runs after each test so row loads and other calls it left running finish before the next
     * sign-in.
     */
    @After
    public void settle() {
        Await.settle();
    }

    @Test
    public void drawerAddressItemListsTheUsersAddresses() {
        // Overrides the default user: 13800000001 is the one whose two addresses no test changes,
        // so exact rows can be asserted.
        MarketStandIn.signIn("13800000001", "123456");
        // setup() takes the activity through create, start and resume, so the drawer item is
        // clickable.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_address).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), next.getComponent().getClassName());

        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, next).setup().get();
        // The rows load off the main thread; waiting for exactly 2 also proves no extra rows
        // appear.
        Await.until(() -> list.addressAdapter.getItemCount() == 2);
        assertEquals(View.GONE, list.rl_no_data_tip.getVisibility());
        // Row text is name, phone and full address joined by spaces, as rowText builds it.
        assertEquals("王小米 13800000001 广东省广州市天河区天河路385号", rowText(list, 0));
        assertEquals("王小米 13800000001 浙江省杭州市西湖区文三路90号", rowText(list, 1));
    }

    @Test
    public void fullAddressLeavesOutWhatTheAreaListsDoNotHold() {
        // An empty area code adds nothing, so province and city names alone are joined: "广东省" +
        // "广州市".
        assertEquals("广东省广州市", CityManager.getAddress(RuntimeEnvironment.getApplication(), "440000", "440100", ""));
        // Codes missing from the area lists give an empty string rather than partial names.
        assertEquals("", CityManager.getAddress(RuntimeEnvironment.getApplication(), "990000", "990100", "990101"));
    }

    @Test
    public void noAddressesShowsTheEmptyTip() {
        // 13800000003 has no addresses, so the list must fall back to the empty tip.
        MarketStandIn.signIn("13800000003", "123456");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // The tip only becomes visible once the empty result has come back, so the wait is on the
        // tip itself.
        Await.until(() -> list.rl_no_data_tip.getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.now_no_address_info_tip), list.tv_no_data_tip.getText().toString());
        assertEquals(0, list.addressAdapter.getItemCount());
    }

    @Test
    public void addSavesTheRegionsBeforeTheDetailAndTheListShowsIt() {
        // The controller is kept so the list can be paused and later resumed, which is what makes
        // it reload.
        ActivityController<AddressListActivity> listController = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = listController.get();
        // Waits for the first load so the count taken next is the real starting count.
        Await.until(() -> list.addressAdapter.getItemCount() > 0);
        int before = list.addressAdapter.getItemCount();
        list.findViewById(R.id.iv_add_address).performClick();
        // Pausing mirrors the list going behind the add screen; resume below brings it back.
        listController.pause();

        // Built from the intent the list started, so it carries whatever extras the list sets for
        // a new address.
        AddressActivity add = Robolectric.buildActivity(AddressActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(add.getString(R.string.add_address), ((TextView) add.findViewById(R.id.toolbar_title)).getText().toString());
        // The screen shows a loading dialog while it fetches its area lists; picking before it
        // closes would find no entries.
        Dialog loading = ShadowDialog.getLatestDialog();
        Await.until(() -> !loading.isShowing());
        // Regions are picked top down because choosing a higher level resets the levels below it,
        // as the picker test shows.
        pick(add, R.id.ll_address_province, 2);   // 广东省
        pick(add, R.id.ll_address_city, 1);       // 深圳市
        pick(add, R.id.ll_address_area, 2);       // 南山区
        add.et_address_name.setText("张新");
        add.et_address_phone.setText("13900000009");
        add.et_address_detail.setText("科技园1号");
        add.et_address_code.setText("518057");
        // Saving runs in the background; the screen finishes only on success.
        add.toolbar_save.performClick();

        // isFinishing turning true is the sign the save came back successfully.
        Await.until(add::isFinishing);
        assertEquals(add.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        cAddressInfo saved = stored("张新");
        // The stored address is the picked region names followed by the typed detail:
        // "广东省"+"深圳市"+"南山区"+"科技园1号".
        assertEquals("广东省深圳市南山区科技园1号", saved.address);
        // Checks the codes behind the picked regions together with the phone and zip code in one
        // string.
        assertEquals("440000 440300 440305 13900000009 518057",
                saved.province_id + " " + saved.city_id + " " + saved.country_id + " " + saved.telephone + " " + saved.zipcode);

        // Resuming the list triggers a reload, and the new address is expected as the last row.
        listController.resume();
        Await.until(() -> list.addressAdapter.getItemCount() == before + 1);
        assertEquals("张新 13900000009 广东省深圳市南山区科技园1号", rowText(list, before));
    }

    @Test
    public void editFillsTheAddressAndSavesTheChange() {
        ActivityController<AddressListActivity> listController = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = listController.get();
        Await.until(() -> list.addressAdapter.getItemCount() > 0);
        // Row 0 for user 13800000002 is address 503, the only one this class edits.
        row(list, 0).performClick();   // 503
        Intent next = shadowOf(list).getNextStartedActivity();
        if (next == null) {
            // The row ignores a tap within 1 s of the last one, and that time is static: a tap of
            // an earlier test, on its own clock, may be it. A user taps again a moment later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            row(list, 0).performClick();
            next = shadowOf(list).getNextStartedActivity();
        }
        // The row passes its address id to the edit screen as the "address_id" extra.
        assertEquals("503", next.getStringExtra("address_id"));
        // Pausing now lets the list reload on resume after the edit is saved.
        listController.pause();

        AddressActivity edit = Robolectric.buildActivity(AddressActivity.class, next).setup().get();
        // The name is filled only after the address loads in the background, so a non-empty name
        // means the form is ready.
        Await.until(() -> edit.et_address_name.getText().length() > 0);
        assertEquals(edit.getString(R.string.edit_address), ((TextView) edit.findViewById(R.id.toolbar_title)).getText().toString());
        // Name, phone, detail and zip code as the form shows them, joined by spaces.
        assertEquals("李阿木 13800000002 龙井路1号 310013", edit.et_address_name.getText() + " " + edit.et_address_phone.getText()
                + " " + edit.et_address_detail.getText() + " " + edit.et_address_code.getText());
        // The region labels show the names for the stored codes, not the codes themselves.
        assertEquals("浙江省 杭州市 西湖区", regions(edit));

        // Typed with its regions this time: the prefix is not put in front again.
        edit.et_address_detail.setText("浙江省杭州市西湖区龙井路8号");
        edit.toolbar_save.performClick();
        Await.until(edit::isFinishing);
        assertEquals(edit.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // Reads back through CustomerManager, so the check is on the saved data and not only on
        // the screen.
        assertEquals("浙江省杭州市西湖区龙井路8号", CustomerManager.addressInfo("503").address);

        listController.resume();
        // Waits for the reloaded text, since the row still shows the old address until the reload
        // lands.
        Await.until(() -> rowText(list, 0).endsWith("龙井路8号"));
        assertEquals("李阿木 13800000002 浙江省杭州市西湖区龙井路8号", rowText(list, 0));
    }

    @Test
    public void deleteFromTheMorePopupRemovesTheAddress() {
        // Only name, phone and address are set; the other fields stay at their defaults.
        cAddressInfo extra = new cAddressInfo();
        extra.name = "赵待删";
        extra.telephone = "13900000010";
        extra.address = "江苏省南京市玄武区中山路1号";
        // Added straight through CustomerManager so the list finds it on its first load, as its
        // last row.
        assertTrue(CustomerManager.addressAdd(extra));
        // Count taken after the add, so the list must show all of the user's addresses including
        // the new one.
        int count = CustomerManager.addressList().size();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        Await.until(() -> list.addressAdapter.getItemCount() == count);
        assertTrue(rowText(list, count - 1).startsWith("赵待删"));

        View more = row(list, count - 1).findViewById(R.id.iv_address_item_more);
        more.performClick();
        // Idling lets the click's posted work run so the popup is on screen before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(list.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        int[] anchor = new int[2];
        more.getLocationOnScreen(anchor);
        View popupRoot = popup.getContentView().getRootView();
        // The popup's bottom edge, its window y plus its height, must equal the icon's top on
        // screen, so the popup opens right above the icon.
        assertEquals(anchor[1], ((WindowManager.LayoutParams) popupRoot.getLayoutParams()).y + popupRoot.getHeight());
        popup.getContentView().findViewById(R.id.tv_address_delete).performClick();
        // Tapping delete closes the popup at once, before the delete call comes back.
        assertFalse(popup.isShowing());

        Await.until(() -> list.addressAdapter.getItemCount() == count - 1);
        assertEquals(list.getString(R.string.option_success), ShadowToast.getTextOfLatestToast());
        // Null from stored means the server no longer lists an address with this name.
        assertNull(stored("赵待删"));
    }

    @Test
    public void saveOfTheEmptyNewAddressFormToastsFailureAndStays() {
        // Count before the attempt; a refused save must leave it unchanged.
        int before = CustomerManager.addressList().size();
        // No extras, so the screen opens in add mode.
        AddressActivity add = Robolectric.buildActivity(AddressActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits for the area lists to load, so the save is refused for the empty fields and not
        // for a screen still loading.
        Await.until(() -> !loading.isShowing());

        add.toolbar_save.performClick();   // every field left empty: the market refuses it
        // Waits for the failure toast itself, since the refusal arrives from a background call.
        Await.until(() -> add.getString(R.string.save_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(before, CustomerManager.addressList().size());
    }

    @Test
    public void editOfAnAddressThatCannotBeLoadedSaysSoAndCloses() {
        // isNew false with id 599, an id whose address does not load, so the edit screen takes its
        // failure path.
        Intent intent = new Intent().putExtra("isNew", false).putExtra("address_id", "599");
        AddressActivity edit = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        Await.until(edit::isFinishing);
        // The loading dialog is dismissed before the screen closes, so no dialog outlives it.
        assertFalse(loading.isShowing());
        assertEquals("收货地址加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickersMarkTheChoiceTurnTheArrowAndResetTheLowerLevels() {
        // Edits address 503, whose regions are 浙江省, 杭州市, 西湖区.
        Intent intent = new Intent().putExtra("isNew", false).putExtra("address_id", "503");
        AddressActivity edit = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        Await.until(() -> edit.et_address_name.getText().length() > 0);

        edit.ll_address_city.performClick();
        ListView cities = pickerList();
        // 400 ms of looper time lets the arrow's rotation animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The arrow is turned half round while the picker is open and back to 0 once a choice
        // closes it.
        assertEquals(180f, edit.iv_city_arrow.getRotation(), 0f);
        // The current city carries the check mark; the others do not.
        assertEquals("杭州市✓ 宁波市 温州市", names(cities));
        cities.getChildAt(2).performClick();   // 温州市
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0f, edit.iv_city_arrow.getRotation(), 0f);
        // Choosing 温州市 resets the area to the first area of the new city, 鹿城区.
        assertEquals("浙江省 温州市 鹿城区", regions(edit));

        pick(edit, R.id.ll_address_province, 0);   // 江苏省
        // A new province resets both lower levels to their first entries: 南京市 and 玄武区.
        assertEquals("江苏省 南京市 玄武区", regions(edit));
        edit.ll_address_area.performClick();
        // The area picker marks the reset choice, the first entry, as current.
        assertEquals("玄武区✓ 秦淮区 鼓楼区", names(pickerList()));
    }

    /** Opens the row's picker and taps the entry at this position. */
    private static void pick(AddressActivity screen, int rowId, int position) {
        // The row's click opens its picker; pickerList checks it is showing before the tap.
        screen.findViewById(rowId).performClick();
        pickerList().getChildAt(position).performClick();
        // Idling runs what the tap posts, such as closing the picker and updating the labels below
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView pickerList() {
        // Picker lists live in the latest dialog; an older dialog would hold a different level's
        // entries.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling lays out the list so getChildAt returns entries instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.findViewById(R.id.list_address);
    }

    /** The picker's entries, the marked one followed by ✓. */
    private static String names(ListView list) {
        // Entries are joined by single spaces; an entry's check view being visible appends ✓.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View entry = list.getChildAt(i);
            sb.append(i == 0 ? "" : " ").append(((TextView) entry.findViewById(R.id.tv_address_select_name)).getText())
                    .append(entry.findViewById(R.id.tv_address_select_check).getVisibility() == View.VISIBLE ? "✓" : "");
        }
        return sb.toString();
    }

    private static String regions(AddressActivity a) {
        // Province, city and area labels joined by spaces, e.g. "浙江省 杭州市 西湖区".
        return a.tv_address_province.getText() + " " + a.tv_address_city.getText() + " " + a.tv_address_area.getText();
    }

    private static View row(AddressListActivity list, int position) {
        // Idling first lets the RecyclerView lay out rows bound since the last check.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = list.findViewById(R.id.recycle_address);
        // Returns null for a position not laid out yet, which the assertion reports with its
        // position.
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        return holder.itemView;
    }

    /** Name, phone and address as the list row shows them. */
    private static String rowText(AddressListActivity list, int position) {
        // The row's name, phone and detail views joined by spaces.
        View row = row(list, position);
        return ((TextView) row.findViewById(R.id.tv_address_item_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_address_item_phone)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_address_item_detail)).getText();
    }

    /** The signed-in user's address with this name on the stand-in, or null. */
    private static cAddressInfo stored(String name) {
        // Returns the first address with this exact name; with no match the loop ends and null is
        // returned.
        for (cAddressInfo a : CustomerManager.addressList()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }
}
