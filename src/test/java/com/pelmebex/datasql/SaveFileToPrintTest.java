/*
 * Runs SaveFileToPrint synchronously on files written into a cache subfolder and records what its
 * callback reports: a tag, a name and a print bean. Each test starts from a fresh install.
 * forgetPrinter clears the static current printer afterwards so it does not carry into the next
 * test. The tests check that the file is moved and the doc_file and doc_print rows for user U1 are
 * written. They also check how the current printer's capability sets colour and sides, and which
 * error tags come back for an unsupported type, a missing file and an empty path.
 */
package com.pelmebex.datasql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.work.SaveFileToPrint;
import com.pelmebex.datasql.bean.DocFileBean;
import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.datasql.bean.PrinterBean;
import com.pelmebex.datasql.bean.PrinterCapability;
import com.velbedex.ecprint.AppDriver;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share target's save path: a picked file lands in the user's folder and in doc_file/doc_print. */
@RunWith(RobolectricTestRunner.class)
public class SaveFileToPrintTest {
  @Rule
  public final TestRule freshInstall = AppDriver.freshInstall();

  /**
   * Set by the callback of the last save, so each assertion reads the save just before it; a later
   * save overwrites all three.
   */
  private int tag;
  private DocPrintBean saved;
  private String savedName;

  @After
  public void forgetPrinter() {
    UserSession.currentPrinter = null;
  }

  private File picked(String name) throws Exception {
    File dir = new File(AppDriver.app().getCacheDir(), "Download/QQMail");
    dir.mkdirs();
    File file = new File(dir, name);
    // Writes a small file starting with a PDF header, so the source exists before the save moves
    // it away.
    Files.write(file.toPath(), "%PDF-1.4 report".getBytes("UTF-8"));
    return file;
  }

  private void save(String path) {
    // run() is called directly, so the callback has already fired and the fields are set when save
    // returns.
    new SaveFileToPrint(AppDriver.app(), (t, name, bean) -> {
      tag = t;
      savedName = name;
      saved = bean;
    }, path, "U1").run();
  }

  @Test
  public void aPickedPdfIsMovedAndListedInTheLibraryWithItsPrintSettings() throws Exception {
    File file = picked("report.pdf");
    save(file.getPath());

    assertEquals(SaveFileToPrint.SAVE_FILE_TAG_ALL_RIGHT, tag);
    // The picked file is gone from its old path, so it was moved rather than copied.
    assertFalse(file.exists());
    AppDataBase db = AppDataBase.getInstance(AppDriver.app());
    List<DocFileBean> files = db.docFileDao().getAllFiles("U1");
    assertEquals(1, files.size());
    DocFileBean row = files.get(0);
    assertEquals("report.pdf", row.getUiname());
    assertEquals(13, row.getSource());
    assertEquals(4, row.getMediatype());
    assertTrue(new File(row.getPath()).exists());
    assertEquals(1, db.docFileDao().getFilesBySource("U1", 13).size());
    // Rows are kept per user serial, so another user's query finds none.
    assertEquals(0, db.docFileDao().getAllFiles("U2").size());

    List<DocPrintBean> prints = db.docPrintDao().queryByUserSn("U1");
    assertEquals(1, prints.size());
    // The print row points at the file row through its file id.
    assertEquals(row.getFileid().longValue(), prints.get(0).getFileid());
    assertEquals(saved.getPrintid(), prints.get(0).getPrintid());
    assertEquals(2, prints.get(0).getColor());
    assertEquals(2, prints.get(0).getSide());
    assertEquals(1L, db.docPrintDao().countByUserSn("U1"));

    // Deleting by file id removes the user's only print row, taking the count from 1 to 0.
    db.docPrintDao().deleteByFileId(row.getFileid());
    assertEquals(0L, db.docPrintDao().countByUserSn("U1"));
  }

  @Test
  public void theCurrentPrinterDecidesColourAndSides() throws Exception {
    PrinterBean printer = new PrinterBean();
    printer.setDefaultPrintColor("Grayscale");
    printer.setCapability(new PrinterCapability(1, 2, 1, 1, 1));
    UserSession.currentPrinter = printer;
    save(picked("a.docx").getPath());
    assertEquals(1, saved.getColor());
    assertEquals(3, saved.getSide());

    // Only the capability changes between the two saves, with the same grayscale default, yet
    // colour goes from 1 to 3 and side from 3 to 2, so the capability takes part in deciding both.
    printer.setCapability(new PrinterCapability(1, 1, 2, 1, 1));
    save(picked("b.xlsx").getPath());
    assertEquals(3, saved.getColor());
    assertEquals(2, saved.getSide());
  }

  @Test
  public void aPickedArchiveIsHandedOnAtTheFolderItWasMovedTo() throws Exception {
    File archive = picked("papers.zip");
    save(archive.getPath());
    assertEquals(SaveFileToPrint.SAVE_FILE_TAG_ALL_RIGHT, tag);
    assertFalse(archive.exists());
    // savedName is the path the archive was moved to, which exists while the picked path does not.
    assertTrue(new File(savedName).exists());
  }

  @Test
  public void filesThatCannotBePrintedAreRefusedAndNothingIsStored() throws Exception {
    save(picked("notes.txt").getPath());
    assertEquals(SaveFileToPrint.SAVE_FILE_TAG_ERROR_TYPE, tag);

    // A path to a file that was never written gives the UN_WORK tag.
    save(new File(AppDriver.app().getCacheDir(), "gone.pdf").getPath());
    assertEquals(SaveFileToPrint.SAVE_FILE_TAG_UN_WORK, tag);

    // An empty path gets its own tag, distinct from the missing-file case.
    save("");
    assertEquals(SaveFileToPrint.SAVE_FILE_TAG_NULL_PATH, tag);

    File archive = picked("docs.zip");
    save(archive.getPath());
    assertEquals(SaveFileToPrint.SAVE_FILE_TAG_ALL_RIGHT, tag);
    // An archive still reports all right but hands back no print bean.
    assertNull(saved);

    // Neither the refused saves nor the archive left any doc_file row.
    assertEquals(0L, AppDataBase.getInstance(AppDriver.app()).docFileDao().count());
  }
}
