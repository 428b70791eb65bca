<%@ page import="atg.repository.RepositoryItem, atg.service.actor.ModelBean" %>
<%@ taglib prefix="preview" uri="http://www.atg.com/taglibs/preview" %>
<%@ include file="ids.jspf" %>
<%
  RepositoryItem item = new RepositoryItem(request.getParameter("repositoryName"),
    request.getParameter("itemType"), request.getParameter("itemId"));
  pageContext.setAttribute("item", item);
  pageContext.setAttribute("modelBean", new ModelBean(item));
%>
<html><body><pre>
<preview:repositoryItem item="${item}">item: <%= ids(pageContext) %></preview:repositoryItem>
<preview:repositoryItem item="${modelBean}">modelBean: <%= ids(pageContext) %></preview:repositoryItem>
<preview:repositoryItem repositoryName="${param.repositoryName}" itemType="${param.itemType}" itemId="${param.itemId}">names: <%= ids(pageContext) %></preview:repositoryItem>
<preview:repositoryItem item="${item}">outer: <%= ids(pageContext) %>
<preview:repositoryItem repositoryName="${param.repositoryName}" itemType="${param.itemType}" itemId="${param.innerItemId}">inner: <%= ids(pageContext) %></preview:repositoryItem>
outer after inner: <%= ids(pageContext) %></preview:repositoryItem>
after outer: <%= ids(pageContext) %>
</pre></body></html>
