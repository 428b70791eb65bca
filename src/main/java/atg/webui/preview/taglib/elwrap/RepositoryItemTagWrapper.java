/*
 * Wraps a RepositoryItemTag so that string attribute values are kept as expressions until the tag
 * starts, then evaluated against the page context and passed to the wrapped tag. The setters store
 * strings in a map under integer keys 0 to 3. doStartTag evaluates every stored entry, calls the
 * matching setter on the wrapped tag, and then delegates. setPageContext has to run before
 * doStartTag, because evaluation uses the stored context. release clears the map and the context,
 * then releases the wrapped tag.
 */
package atg.webui.preview.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.webui.preview.taglib.RepositoryItemTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class RepositoryItemTagWrapper
implements IterationTag, Serializable {

  /**
   * The wrapped tag comes from the protected factory method, so a subclass can supply its own
   * RepositoryItemTag instance.
   */
  public RepositoryItemTagWrapper() {
    mWrapped = _createWrapped();
  }

  /** Creates the wrapped tag instance. */
  protected RepositoryItemTag _createWrapped() {
    return new RepositoryItemTag();
  }

  //
  // Delegated methods
  //

  public int doAfterBody()
    throws JspException {
    return mWrapped.doAfterBody();
  } // doAfterBody()

  public int doEndTag()
    throws JspException {
    return mWrapped.doEndTag();
  } // doEndTag()

  public int doStartTag()
    throws JspException {
    // Evaluation runs first so the wrapped tag already holds the final attribute values when it
    // builds its explicit identifier.
    evaluateExpressions();
    return mWrapped.doStartTag();
  } // doStartTag()

  public Tag getParent() {
    return mWrapped.getParent();
  } // getParent()

  public void release() {
    // Clearing the map here means expressions from an earlier use are not evaluated again if the
    // handler is reused.
    initWrapper();
    mWrapped.release();
  } // release()

  public void setPageContext(PageContext pPageContext) {
    mPageContext = pPageContext;
    mWrapped.setPageContext(pPageContext);
  } // setPageContext()

  public void setParent(Tag pParent) {
    mWrapped.setParent(pParent);
  } // setParent()

  //
  // Properties of the wrapped tag
  //

  public void setItem(Object pItem) {
    // A value that is not a String, such as an already resolved item, goes straight to the wrapped
    // tag. Only strings are deferred for evaluation, under key 0.
    if (!(pItem instanceof String)) {
      mWrapped.setItem(pItem);
      return;
    }
    if (mIdToValue == null) mIdToValue = new HashMap();
    // Keys 0 to 3 match the cases in evaluateExpressions. Setting the same attribute twice
    // replaces the earlier expression.
    mIdToValue.put(NumberTable.getInteger(0), pItem);
  }

  public void setRepositoryName(String pRepositoryName) {
    if (mIdToValue == null) mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(1), pRepositoryName);
  }

  public void setItemType(String pItemType) {
    if (mIdToValue == null) mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(2), pItemType);
  }

  public void setItemId(String pItemId) {
    if (mIdToValue == null) mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(3), pItemId);
  }

  //
  // Private methods
  //

  private void initWrapper() {
    mPageContext = null;
    mIdToValue = null;
  } // initWrapper()

  private void evaluateExpressions()
    throws JspException {

    //
    // Evaluate expressions and call setter methods
    // on the wrapped tag
    //

    if (mIdToValue == null) return;

    //
    // Evaluate each of the string-valued parameters
    //
    for (Iterator i = mIdToValue.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry) i.next();
      // The key picks the setter. The item expression is evaluated to Object, and the other three
      // are evaluated to String and cast.
      switch(((Integer) entry.getKey()).intValue()) {
      case 0: // item
        mWrapped.setItem
          (ExpressionEvaluatorManager.evaluate
           ("item", (String) entry.getValue(),
            Object.class, this, mPageContext));
        break;
      case 1: // repositoryName
        mWrapped.setRepositoryName
          ((String)ExpressionEvaluatorManager.evaluate
           ("repositoryName", (String) entry.getValue(),
            String.class, this, mPageContext));
        break;
      case 2: // itemType
        mWrapped.setItemType
          ((String)ExpressionEvaluatorManager.evaluate
           ("itemType", (String) entry.getValue(),
            String.class, this, mPageContext));
        break;
      case 3: // itemId
        mWrapped.setItemId
          ((String)ExpressionEvaluatorManager.evaluate
           ("itemId", (String) entry.getValue(),
            String.class, this, mPageContext));
        break;

      } // switch()

    } // for

  } // evaluateExpressions()

  //
  // Variables
  //
  protected RepositoryItemTag mWrapped;
  /**
   * The page context is not serialized with the handler; setPageContext supplies it again for each
   * use.
   */
  transient PageContext mPageContext;
  HashMap mIdToValue;

  private static final long serialVersionUID = 1L;

} // class: RepositoryItemTagWrapper
