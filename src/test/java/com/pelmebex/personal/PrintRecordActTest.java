package com.pelmebex.personal;

import static com.velbedex.ecprint.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.personal.adapter.PrintRecordAdapter;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.PrintRecordBean;
import com.pelmebex.personal.activity.records.PrintRecordAct;
import com.pelmebex.personal.activity.records.RecordDetailAct;
import com.pelmebex.personal.fragment.PersonalFrag;
import com.velbedex.ecprint.AppDriver;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The print records /personal/PrintHistoryAct, opened from the personal tab's records entry. */
@RunWith(RobolectricTestRunner.class)
public class PrintRecordActTest {
  /**
   * Two accounts share printer E1; only ADMIN is bound as admin, so FAMILY's orders wait for
   * ADMIN's review.
   */
  private static final String ADMIN = "13800000051";
  private static final String FAMILY = "13800000052";

  private final AppDriver.Backend backend = new AppDriver.Backend();

  @Rule
  public final TestRule freshInstall = RuleChain.outerRule(AppDriver.freshInstall()).around(backend);

  @After
  public void forgetTheLoadedUser() {
    UserSession.reset();
  }

  /**
   * The admin of printer E1 printed two photo orders; a family member sharing E1 sent two that
   * wait for the admin's review. The admin opens the records from the personal tab.
   */
  private PrintRecordAct openRecords(List<String> sns) {
    // This runs before the admin's login completes, so the records screen's first load already
    // sees both bindings and all four orders.
    PersonalFrag tab = PersonalTab.open(backend.standIn(), ADMIN, user -> {
      backend.standIn().bindPrinter(ADMIN, "E1", "客厅打印机", "OnlinePrinter");
      backend.standIn().login(FAMILY);
      backend.standIn().bindPrinter(FAMILY, "E1", "客厅打印机", "OnlinePrinter").put("admin", false);
      // sns keeps the order of placing: 0 and 1 are the admin's (one and two photos), 2 and 3 the
      // family member's.
      sns.add(backend.standIn().placePhotoOrder(ADMIN, "E1", "http://photos/a.jpg"));
      sns.add(backend.standIn().placePhotoOrder(ADMIN, "E1", "http://photos/b.jpg", "http://photos/c.jpg"));
      sns.add(backend.standIn().placePhotoOrder(FAMILY, "E1", "http://photos/d.jpg"));
      sns.add(backend.standIn().placePhotoOrder(FAMILY, "E1", "http://photos/e.jpg"));
    });
    // Position 1 of the my-devices grid is the records entry.
    PrintRecordAct act = (PrintRecordAct) PersonalTab.openEntry(tab.mDatabind.includeMyDevices.recyclerView, 1);
    // Waits for all four orders to be listed before any row is looked up.
    waitFor(() -> act.adapter.getItemCount() == 4);
    return act;
  }

  /**
   * Linear search for the row whose sn matches; returns -1 when no row has it, which the delete
   * checks rely on.
   */
  private static int position(PrintRecordAdapter adapter, String sn) {
    for (int i = 0; i < adapter.getDataList().size(); i++) {
      if (adapter.getDataList().get(i).getSn().equals(sn)) {
        return i;
      }
    }
    return -1;
  }

  private Map<String, Object> order(String sn) {
    return backend.standIn().photoOrders().stream().filter(o -> sn.equals(o.get("sn"))).findFirst().get();
  }

  @Test
  public void theAdminApprovesCancelsPrintsAgainAndDeletesRecords() {
    List<String> sns = new java.util.ArrayList<>();
    PrintRecordAct act = openRecords(sns);
    PrintRecordAdapter adapter = act.adapter;
    assertEquals("waiting_review", adapter.getDataList().get(position(adapter, sns.get(2))).getState());
    // The family member's order is shown as theirs, with its time and its state's label.
    List<String> family = AppDriver.texts(PersonalTab.row(act.mDataBind.recycler, position(adapter, sns.get(2))));
    // A family row reads pages × copies, the sender's phone and a time starting with a four-digit
    // year, for example "1页 × 1份 · 13800000052 · 2025-…".
    assertTrue(family.contains("待审核") && family.stream().anyMatch(t -> t.matches("1页 × 1份 · " + FAMILY + " · \\d{4}-.+")));

    PersonalTab.row(act.mDataBind.recycler, position(adapter, sns.get(2))).findViewById(R.id.btn_agree).performClick();
    // The back end records the approval as "success", while the row itself moves to "processing".
    waitFor(() -> "success".equals(order(sns.get(2)).get("status")));
    waitFor(() -> "processing".equals(adapter.getDataList().get(position(adapter, sns.get(2))).getState()));

    PersonalTab.row(act.mDataBind.recycler, position(adapter, sns.get(3))).findViewById(R.id.btn_cancel).performClick();
    // Cancelling asks first; answering yes sends the cancel.
    PersonalTab.answer(act, true);
    waitFor(() -> "cancelled".equals(order(sns.get(3)).get("status")));
    waitFor(() -> AppDriver.texts(PersonalTab.row(act.mDataBind.recycler, position(adapter, sns.get(3)))).contains("已取消打印"));

    PersonalTab.row(act.mDataBind.recycler, position(adapter, sns.get(1))).findViewById(R.id.btn_print).performClick();
    PersonalTab.answer(act, true);
    // Printing again places a fifth order, at index 4, with the same files as the two-photo order.
    waitFor(() -> backend.standIn().photoOrders().size() == 5);
    assertEquals(order(sns.get(1)).get("files"), backend.standIn().photoOrders().get(4).get("files"));

    PersonalTab.row(act.mDataBind.recycler, position(adapter, sns.get(0))).findViewById(R.id.btn_delete).performClick();
    PersonalTab.answer(act, true);
    // The deleted row leaves the adapter, so the lookup by sn drops to -1 and three rows remain.
    waitFor(() -> position(adapter, sns.get(0)) < 0);
    assertEquals(3, adapter.getItemCount());
    assertTrue(backend.standIn().operations().contains("DeletePrintRecordMutation"));
  }

  @Test
  public void aRecordOpensOnItsFilesWhichPrintAgain() {
    List<String> sns = new java.util.ArrayList<>();
    PrintRecordAct act = openRecords(sns);
    // Tapping the two-photo order's row opens its detail, which lists its files.
    PersonalTab.row(act.mDataBind.recycler, position(act.adapter, sns.get(1))).performClick();
    RecordDetailAct detail = (RecordDetailAct) AppDriver.start(AppDriver.nextStarted(1000));
    waitFor(() -> AppDriver.texts(detail).contains("c.jpg"));
    assertTrue(AppDriver.texts(detail).containsAll(List.of("照片打印", "b.jpg")));

    // Row 1 of the detail is the second file, c.jpg, so only that file is printed again.
    PersonalTab.row(detail.mDataBind.personalRecordDetailActList, 1).findViewById(R.id.btn_print).performClick();
    PersonalTab.answer(detail, true);
    waitFor(() -> backend.standIn().photoOrders().size() == 5);
    assertEquals(List.of("http://photos/c.jpg"), backend.standIn().photoOrders().get(4).get("files"));
  }

  @Test
  public void deletingAsksFirstAndNoKeepsTheRecord() {
    List<String> sns = new java.util.ArrayList<>();
    PrintRecordAct act = openRecords(sns);
    PersonalTab.row(act.mDataBind.recycler, position(act.adapter, sns.get(0))).findViewById(R.id.btn_delete).performClick();
    // Answering no must keep the row and send no delete mutation.
    PersonalTab.answer(act, false);

    assertTrue(position(act.adapter, sns.get(0)) >= 0);
    assertFalse(backend.standIn().operations().contains("DeletePrintRecordMutation"));
  }
}
