// Stand-in for the ATG platform's repackaged JSTL evaluator (not served by any registry):
// hands on to the served Apache JSTL ExpressionEvaluatorManager.
package atg.apache.taglibs.standard.lang.support;

public class ExpressionEvaluatorManager
extends org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager {
}
