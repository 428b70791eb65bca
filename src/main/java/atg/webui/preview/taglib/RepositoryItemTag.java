package atg.webui.preview.taglib;

import atg.nucleus.Nucleus;
import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.ClassLoggingFactory;
import atg.repository.RepositoryItem;
import atg.service.actor.ModelBean;
import atg.service.preview.fluoroscope.PreviewTaggingUtils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>
 * This class can be used to tag the content on the page in ATG Preview environments. For 
 * non-Preview environments the tag does nothing.
 * 
 * <p> For this tag to work properly it would be more convenient to use existing sub-tags from the
 * <code>PreviewIdentificationTaglib</code> library which can define the same explicit identifiers. 
 * 
 * <p>
 * For example, the taggers from the <code>PreviewIdentificationTaglib</code> should be used as 
 * follows:
 * 
 * <pre>
 * &lt;%@ taglib prefix="preview" uri="http://www.atg.com/taglibs/preview"%&gt;
 * &lt;preview:repositoryItem item="${item}"&gt;
 * ...
 * &lt;/preview:repositoryItem&gt;
 * </pre>
 * 
 * <p>The same result can be achieved by defining the same explicit identifier 
 * explicitly. Identifier should have the following format: 
 * 
 * &lt;repository_name&gt;:&lt;item_type&gt;:&lt;item_id&gt;
 * 
 * <pre>
 * &lt;preview-identification-tag explicit-identifier="/atg/commerce/catalog/ProductCatalog:product:200002"&gt;
 * ...
 * &lt;/preview-identification-tag&gt;
 * </pre>
 * 
 * If "item" parameter is not set, then "repositoryName", "itemType" and "itemId" parameters should be used:
 * 
 * <pre>
 * &lt;%@ taglib prefix="preview" uri="http://www.atg.com/taglibs/preview"%&gt;
 * &lt;preview:repositoryItem repositoryName="..." itemType="..." itemId="..."&gt;
 * ...
 * &lt;/preview:repositoryItem&gt;
 * </pre>
 * 
 * <p>
 * @see  AutoIdentificationTag
 *
 */
public class RepositoryItemTag
extends TagSupport {
  // public stuff
  public static final String CLASS_VERSION =
    "$Id: //product/WebUI/version/11.3.1/Preview/src/taglibs/webui-preview/classes/atg/webui/preview/taglib/RepositoryItemTag.java#3 $$Change: 1505429 $";

  // protected stuff
  protected static PreviewTaggingUtils sPreviewTaggingUtils;

  // private stuff
  private static final long serialVersionUID = 6848854832648753515L;
  /**
   * Request attribute key under which the innermost enclosing tag's identifier is kept. Any tag
   * using the same string shares this slot, so nested tags save and restore it around their
   * bodies.
   */
  public static final String EXPLICIT_IDENTIFIER =
    "atg.webui.preview.taglib.AutoIdentificationTag.explicitIdentifier";
  private static final String PREVIEW_TAGGING_UTILS_PATH =
    "/atg/dynamo/service/preview/PreviewTaggingUtils";

  /**
   * Loaded once when the class initializes. A missing bundle throws MissingResourceException here
   * and the tag class cannot be used at all.
   */
  static ResourceBundle sResources =
    ResourceBundle.getBundle("atg.webui.preview.taglib.Resources");
  private static final ApplicationLogging sLogger =
    ClassLoggingFactory.getFactory().getLoggerForClass(RepositoryItemTag.class);

  // Parameters

  // item
  Object mItem;
  // repositoryName
  String mRepositoryName;
  // itemType
  String mItemType;
  // itemId
  String mItemId;

  // private attributes
  private String mExplicitIdentifier;
  /**
   * The request value seen at start, which doEndTag puts back. It is null when no enclosing tag
   * set one.
   */
  private String mEnclosingTagExplicitIdentifier;

  //
  // getter/setter methods for parameters
  //

  /**
   * Defines the repository item.  If set, <b>repositoryName</b>,
   * <b>itemType</b> and <b>itemId</b> parameters are ignored.
   * 
   * @return item
   *
   */
  public Object getItem() {
    return mItem;
  }

  /**
   * Sets repository item.
   * 
   * @param pItem the item
   *
   */
  public void setItem(Object pItem) {
    mItem = pItem;
  }

  /**
   * Defines repository name. It is used together with <b>itemType</b>
   * and <b>itemId</b> to define the repository item which is tagged.
   * 
   * @return repository name
   *
   */
  public String getRepositoryName() {
    return mRepositoryName;
  }

  /**
   * Sets repository name. 
   * @param pRepositoryName repository name.
   *
   */
  public void setRepositoryName(String pRepositoryName) {
    mRepositoryName = pRepositoryName;
  }

  /**
   * Defines repository item type. This should be used together with <b>repositoryName</b>
   * and <b>itemId</b>.
   * 
   * @return repository item type
   *
   */
  public String getItemType() {
    return mItemType;
  }

  /**
   * Sets repository item type. 
   * @param pItemType item type
   * 
   */
  public void setItemType(String pItemType) {
    mItemType = pItemType;
  }

  /**
   * 
   * Defines a repository item id. Used together with <b>repositoryName</b>
   * and <b>itemType</b> parameters.
   * 
   * @return  repository item id
   * 
   */
  public String getItemId() {
    return mItemId;
  }

  /**
   * Sets the repository item id. 
   * @param pItemId repository item id.
   *
   */
  public void setItemId(String pItemId) {
    mItemId = pItemId;
  }

  /**
   * This methods changes information about the current explicit identifier stored
   * in the request. 
   *
   * <p>It is important that there is only one identifier in the request
   * at given moment of time. On one hand the identifier should be the last explicit
   * identifier which appeared in the request. On the other hand when end-of-tag
   * explicit identifier should be changed for the enclosing tag. So the original
   * value should be preserved to restore it later.
   *
   */
  private void changeTagRequestInfo() {
    ServletRequest request = pageContext.getRequest();

    // Must be read before the next line overwrites the attribute, or the enclosing value is lost.
    mEnclosingTagExplicitIdentifier = (String)request.getAttribute(EXPLICIT_IDENTIFIER);
    
    // mExplicitIdentifier may be null here, for example when the attributes were incomplete.
    request.setAttribute(EXPLICIT_IDENTIFIER, mExplicitIdentifier);
  }

  /**
   * Restores explicit identifier value from information
   * stored in the tag.
   *
   */
  private void restoreTagRequestInfo() {
    ServletRequest request = pageContext.getRequest();
    // By the Servlet API, setting null removes the attribute, so after the outermost tag the
    // request holds no identifier.
    request.setAttribute(EXPLICIT_IDENTIFIER, mEnclosingTagExplicitIdentifier);
  }

  /**
   * returns true if the tagging code needs to be processed.
   * @return true if the tagging needs to be processed
   */
  protected boolean isPreviewTagsProcessingEnabled() {
    // Null when no global Nucleus existed at class load or the component did not resolve. The tag
    // then does nothing but still renders its body.
    return sPreviewTaggingUtils != null && 
           sPreviewTaggingUtils.isPreviewTagsProcessingEnabled();             
  } // isPreviewTagsProcessingEnabled

  // 
  // implementation of TagSupport-derived class
  // 

  /**
   * Overrides TagSupport implementation.
   * 
   * <p>In this method:
   * <ul>
   * <li> identifier for the Item is generated (this is done by PreviewTaggingUtils
   *      component).
   * <li> the explicit identifier is stored in the request, keeping the
   *      enclosing tag's identifier
   * <li> the explicit identifier found is set on the page context through
   *      PreviewTaggingUtils
   * </ul>
   *
   * @return EVAL_BODY_INCLUDE always
   * @exception JspException if JSP-related exception occured
   */
  public int doStartTag()
    throws JspException {

    // When disabled, neither the request nor the page context is touched.
    if (isPreviewTagsProcessingEnabled()) {
      RepositoryItem repositoryItem = null;
      
      // A set item takes precedence, and the three string attributes are ignored even if given.
      if (mItem != null) {
        if (mItem instanceof RepositoryItem) {
          repositoryItem = (RepositoryItem)mItem;
        }
        else if (mItem instanceof ModelBean) {
          // A ModelBean is unwrapped to its source, which must itself be a RepositoryItem.
          Object mbSource = ((ModelBean)mItem).getSource();

          if (mbSource instanceof RepositoryItem) {
            repositoryItem = (RepositoryItem)mbSource;
          }
          else if (mbSource == null) {
            if (sLogger.isLoggingError()) {
              sLogger.logWarning(sResources.getString("nullModelBeanSource"));
            }
          }
          else { // wrong ModelBean's source
            // Any other source type aborts page processing.
            throw new JspException(sResources.getString("wrongModelBeanSourceType"));
          }
        }
        else { // wrong item type
          // Items that are neither RepositoryItem nor ModelBean abort the page, naming the
          // offending class.
          throw new JspException(
            MessageFormat.format(sResources.getString("invalidItemType"), mItem.getClass().getName()));
        }

        // calculate explicit identifier using item
        mExplicitIdentifier = sPreviewTaggingUtils.getRepositoryItemIdentifier(repositoryItem);           
      }
      else if ((mRepositoryName != null) && (mItemType != null) && (mItemId != null)) {
        // calculate explicit identifier using repositoryName, itemType and itemId
        mExplicitIdentifier = 
          sPreviewTaggingUtils.getRepositoryItemIdentifier(mRepositoryName, mItemType, mItemId);
      }
      else {
        // The name triple is used only when all three parts are non-null. Otherwise a warning is
        // logged, no identifier is computed, and the request and page context are still updated
        // below.
        if (sLogger.isLoggingError()) {
          sLogger.logWarning(sResources.getString("wrongAttributes"));
        }
      }
              
      // after explicitly generating preview identifier from item its important to 
      // adjust this information in the tag        
      // (so each time we calculate a new explicit identifier this value would
      // be correctly changed)
      changeTagRequestInfo();   
      
      // pass the explicit identifier to the page context
      sPreviewTaggingUtils.setExplicitIdentifier(pageContext, mExplicitIdentifier);
  
    }

    // The body is included whether or not tagging ran.
    return EVAL_BODY_INCLUDE;
  } // doStartTag()

  /**
   * Overrides TagSupport implementation.
   * 
   * <p>In this method:
   * <ul>
   * <li> the enclosing tag's explicit identifier is set on the page context
   * <li> the explicit identifier in the request is restored to the enclosing
   *      tag's value.
   * </ul>
   *
   * @return EVAL_PAGE always
   * @exception JspException if JSP-related exception occured
   */
  public int doEndTag()
    throws JspException {

    if (isPreviewTagsProcessingEnabled()) {
      // Hands the page context back to the enclosing tag's identifier, so content after this tag
      // is attributed to it. This relies on doStartTag having run under the same enabled state.
      sPreviewTaggingUtils.setExplicitIdentifier(pageContext, mEnclosingTagExplicitIdentifier);
      restoreTagRequestInfo();   
    }

    // Continue evaluating the JSP
    return EVAL_PAGE;
  } // doEndTag()

  /**
   * mEnclosingTagExplicitIdentifier needs no reset, because doStartTag overwrites it before
   * doEndTag reads it.
   */
  @Override
  public void release() {
    // call super's implementation of TagSupport.release
    super.release();

    // Set values of parameters to null
    mItem = null;
    mRepositoryName = null;
    mItemType = null;
    mItemId = null;

    mExplicitIdentifier = null;
  } // release()

  

  //
  // static initializer
  //
  static {
    // Without a global Nucleus the utils stay null and every instance of this tag is inert.
    if (Nucleus.getGlobalNucleus() != null) {
      sPreviewTaggingUtils = (PreviewTaggingUtils) 
        Nucleus.getGlobalNucleus().resolveName(PREVIEW_TAGGING_UTILS_PATH, false);
    }
  }
}
