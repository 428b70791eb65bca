// Stand-in for the ATG platform's RepositoryItem (not served by any registry):
// an item with its repository's name, its item type and its id.
package atg.repository;

public class RepositoryItem {
  private final String mRepositoryName;
  private final String mItemType;
  private final String mRepositoryId;

  public RepositoryItem(String pRepositoryName, String pItemType, String pRepositoryId) {
    mRepositoryName = pRepositoryName;
    mItemType = pItemType;
    mRepositoryId = pRepositoryId;
  }

  public String getRepositoryName() {
    return mRepositoryName;
  }

  public String getItemType() {
    return mItemType;
  }

  public String getRepositoryId() {
    return mRepositoryId;
  }
}
