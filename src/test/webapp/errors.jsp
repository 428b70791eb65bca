<%@ page import="atg.repository.RepositoryItem, atg.service.actor.ModelBean" %>
<%@ taglib prefix="preview" uri="http://www.atg.com/taglibs/preview" %>
<%@ include file="ids.jspf" %>
<%
  // error=itemType, sourceType, noSource or noAttributes
  String error = request.getParameter("error");
  if ("itemType".equals(error)) pageContext.setAttribute("item", Integer.valueOf(42));
  if ("sourceType".equals(error)) pageContext.setAttribute("item", new ModelBean(Integer.valueOf(42)));
  if ("noSource".equals(error)) pageContext.setAttribute("item", new ModelBean(null));
%>
<html><body><pre>
<% if ("noAttributes".equals(error)) { %>
<preview:repositoryItem>no attributes: <%= ids(pageContext) %></preview:repositoryItem>
<% } else { %>
<preview:repositoryItem item="${item}">item: <%= ids(pageContext) %></preview:repositoryItem>
<% } %>
</pre></body></html>
