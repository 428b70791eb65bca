package atg.webui.preview.taglib;

import atg.nucleus.Nucleus;
import atg.service.preview.fluoroscope.PreviewTaggingUtils;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

/**
 * Does the host's part for the example web app in src/test/webapp: a global Nucleus
 * holding PreviewTaggingUtils, and embedded Tomcat serving the pages.
 * System properties: <code>port</code> (default 8080) and
 * <code>previewTagsProcessingEnabled</code> (default true; false shows the tag outside Preview).
 */
public class ExampleServer {
  public static final String PREVIEW_TAGGING_UTILS_PATH =
    "/atg/dynamo/service/preview/PreviewTaggingUtils";

  /**
   * Registers PreviewTaggingUtils in a new global Nucleus and starts Tomcat.
   * @param pPort the port, 0 for a free one
   * @param pPreviewTagsProcessingEnabled whether the tags are processed
   * @return the started Tomcat
   * @exception Exception if Tomcat does not start
   */
  public static Tomcat start(int pPort, boolean pPreviewTagsProcessingEnabled)
    throws Exception {
    PreviewTaggingUtils previewTaggingUtils = new PreviewTaggingUtils();
    previewTaggingUtils.setPreviewTagsProcessingEnabled(pPreviewTagsProcessingEnabled);
    Nucleus nucleus = new Nucleus();
    nucleus.registerComponent(PREVIEW_TAGGING_UTILS_PATH, previewTaggingUtils);
    Nucleus.setGlobalNucleus(nucleus);

    Tomcat tomcat = new Tomcat();
    // Tomcat writes its work files under this directory, relative to the directory the process
    // starts in.
    tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
    tomcat.setPort(pPort);
    // Embedded Tomcat gets its default connector only when this is called; without it the server
    // listens on no port.
    tomcat.getConnector();
    Context context = tomcat.addWebapp("", new File("src/test/webapp").getAbsolutePath());
    // The webapp must load Nucleus and PreviewTaggingUtils from this class loader. Otherwise it
    // sees another copy of the static global Nucleus, which is still unset.
    context.setParentClassLoader(ExampleServer.class.getClassLoader());
    tomcat.start();
    return tomcat;
  } // start()

  public static void main(String[] pArgs)
    throws Exception {
    Tomcat tomcat = start(Integer.getInteger("port", 8080),
      Boolean.parseBoolean(System.getProperty("previewTagsProcessingEnabled", "true")));
    // With port 0 this is the port actually bound, not the one asked for.
    System.out.println("Example pages at http://localhost:" + tomcat.getConnector().getLocalPort() + "/");
    tomcat.getServer().await();
  } // main()
}
