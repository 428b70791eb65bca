<%@ page isELIgnored="true" import="atg.repository.RepositoryItem" %>
<%@ taglib prefix="preview" uri="http://www.atg.com/taglibs/preview" %>
<%@ include file="ids.jspf" %>
<% pageContext.setAttribute("item", new RepositoryItem(request.getParameter("repositoryName"),
     request.getParameter("itemType"), request.getParameter("itemId"))); %>
<html><body><pre>
<preview:repositoryItem item="${item}">item: <%= ids(pageContext) %></preview:repositoryItem>
<preview:repositoryItem repositoryName="${param.repositoryName}" itemType="${param.itemType}" itemId="${param.itemId}">names: <%= ids(pageContext) %></preview:repositoryItem>
</pre></body></html>
