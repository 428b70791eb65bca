// Stand-in for the ATG platform's PreviewTaggingUtils component (not served by any registry):
// builds <repository_name>:<item_type>:<item_id> identifiers and keeps the explicit one on the page context.
package atg.service.preview.fluoroscope;

import atg.repository.RepositoryItem;

import javax.servlet.jsp.PageContext;

public class PreviewTaggingUtils {
  /** Page scope attribute holding the explicit identifier. */
  public static final String EXPLICIT_IDENTIFIER =
    "atg.service.preview.fluoroscope.PreviewTaggingUtils.explicitIdentifier";

  private boolean mPreviewTagsProcessingEnabled;

  public boolean isPreviewTagsProcessingEnabled() {
    return mPreviewTagsProcessingEnabled;
  }

  public void setPreviewTagsProcessingEnabled(boolean pPreviewTagsProcessingEnabled) {
    mPreviewTagsProcessingEnabled = pPreviewTagsProcessingEnabled;
  }

  /** Returns the item's identifier, or null for a null item. */
  public String getRepositoryItemIdentifier(RepositoryItem pItem) {
    if (pItem == null) {
      return null;
    }
    return getRepositoryItemIdentifier(pItem.getRepositoryName(), pItem.getItemType(), pItem.getRepositoryId());
  }

  public String getRepositoryItemIdentifier(String pRepositoryName, String pItemType, String pItemId) {
    return pRepositoryName + ":" + pItemType + ":" + pItemId;
  }

  /** Keeps the identifier in page scope; null clears it. */
  public void setExplicitIdentifier(PageContext pPageContext, String pExplicitIdentifier) {
    pPageContext.setAttribute(EXPLICIT_IDENTIFIER, pExplicitIdentifier);
  }
}
