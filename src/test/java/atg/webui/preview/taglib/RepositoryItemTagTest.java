/*
 * Starts the example host once for the whole class and fetches the example pages over HTTP,
 * checking the rendered text for the item identifier in request and page scope. The static sTomcat
 * and the PreviewTaggingUtils in the global Nucleus are shared by every test. One test switches
 * tag processing off and turns it back on in a finally block, so the others still see it on. The
 * error test collects warnings from the java.util.logging logger named after RepositoryItemTag.
 */
package atg.webui.preview.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.nucleus.Nucleus;
import atg.service.preview.fluoroscope.PreviewTaggingUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Requests the example pages from the example host, as a page author's browser would. */
public class RepositoryItemTagTest {
  static final String ITEM = "?repositoryName=/atg/commerce/catalog/ProductCatalog&itemType=product&itemId=200002";
  /**
   * The identifier that ITEM should yield: repositoryName, itemType and itemId joined by colons,
   * as getRepositoryItemIdentifier builds it.
   */
  static final String ID = "/atg/commerce/catalog/ProductCatalog:product:200002";
  static Tomcat sTomcat;

  @BeforeClass
  public static void startHost() throws Exception {
    // Port 0 lets Tomcat pick a free port, so get reads the real port from the connector.
    sTomcat = ExampleServer.start(0, true);
  }

  @AfterClass
  public static void stopHost() throws Exception {
    sTomcat.stop();
    sTomcat.destroy();
  }

  /** Returns the status and the body of the page. */
  static String get(String pPath) throws Exception {
    URL url = new URL("http://localhost:" + sTomcat.getConnector().getLocalPort() + pPath);
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    int status = connection.getResponseCode();
    // For a status of 400 or more the body is read from the error stream, since getInputStream
    // throws there; the 500 pages in the error test go this way.
    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
    // The delimiter \A matches only at the start of input, so next() returns the whole body as one
    // token.
    try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
      // The status comes first, as in "500\n...", which lets tests check it with startsWith.
      return status + "\n" + scanner.next();
    }
  }

  @Test
  public void tagsByItem() throws Exception {
    String page = get("/index.jsp" + ITEM);
    assertTrue(page, page.contains("item: request=" + ID + " page=" + ID));
    assertTrue(page, page.contains("modelBean: request=" + ID + " page=" + ID));
  }

  @Test
  public void tagsByRepositoryNameItemTypeAndItemId() throws Exception {
    String page = get("/index.jsp" + ITEM);
    assertTrue(page, page.contains("names: request=" + ID + " page=" + ID));
  }

  @Test
  public void nestedTagRestoresEnclosingIdentifier() throws Exception {
    String page = get("/index.jsp" + ITEM + "&innerItemId=200003");
    assertTrue(page, page.contains("inner: request=" + ID.replace("200002", "200003")));
    assertTrue(page, page.contains("outer after inner: request=" + ID + " page=" + ID));
    // After the outer tag closes, neither scope may keep an identifier.
    assertTrue(page, page.contains("after outer: request=null page=null"));
  }

  @Test
  public void wrapperEvaluatesExpressionStrings() throws Exception {
    String page = get("/el.jsp" + ITEM);
    assertTrue(page, page.contains("item: request=" + ID + " page=" + ID));
    assertTrue(page, page.contains("names: request=" + ID + " page=" + ID));
  }

  @Test
  public void outsidePreviewRendersBodyWithoutIdentifier() throws Exception {
    PreviewTaggingUtils previewTaggingUtils = (PreviewTaggingUtils)
      Nucleus.getGlobalNucleus().resolveName(ExampleServer.PREVIEW_TAGGING_UTILS_PATH, false);
    // This is the object the host registered, so the running pages see the change at once.
    previewTaggingUtils.setPreviewTagsProcessingEnabled(false);
    try {
      String page = get("/index.jsp" + ITEM);
      assertTrue(page, page.contains("item: request=null page=null"));
      assertTrue(page, page.contains("names: request=null page=null"));
    }
    finally {
      previewTaggingUtils.setPreviewTagsProcessingEnabled(true);
    }
  }

  @Test
  public void wrongItemsFailAndIncompleteTagsWarn() throws Exception {
    String page = get("/errors.jsp?error=itemType");
    assertTrue(page, page.startsWith("500") && page.contains("a ModelBean, not java.lang.Integer."));
    page = get("/errors.jsp?error=sourceType");
    assertTrue(page, page.startsWith("500") && page.contains("ModelBean given as item is not a RepositoryItem."));

    final List<String> warnings = new ArrayList<String>();
    Handler handler = new Handler() {
      public void publish(LogRecord pRecord) { warnings.add(pRecord.getMessage()); }
      public void flush() { }
      public void close() { }
    };
    // Warnings from RepositoryItemTag go to java.util.logging under its class name, so a handler
    // here catches them.
    Logger logger = Logger.getLogger(RepositoryItemTag.class.getName());
    logger.addHandler(handler);
    try {
      page = get("/errors.jsp?error=noSource");
      assertTrue(page, page.startsWith("200") && page.contains("item: request=null page=null"));
      page = get("/errors.jsp?error=noAttributes");
      assertTrue(page, page.startsWith("200") && page.contains("no attributes: request=null page=null"));
    }
    finally {
      logger.removeHandler(handler);
    }
    // Exactly two warnings, one per request inside the try; the two 500 requests run before the
    // handler is added.
    assertEquals(2, warnings.size());
    assertTrue(warnings.get(0), warnings.get(0).contains("ModelBean given as item has no source"));
    assertTrue(warnings.get(1), warnings.get(1).contains("Set either item"));
  }
}
