package oracle.xml.xquery.compiler;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * Each language profile fixes which expression categories it allows, and membership in that set
 * answers isAvailableExpressionCategory.
 */
public enum LanguageProfile {
  XPATH(ExpressionCategory.SIMPLE),
  XQUERY(ExpressionCategory.SIMPLE),
  UPDATE_FACILITY(ExpressionCategory.SIMPLE, ExpressionCategory.VACUOUS, ExpressionCategory.UPDATING),
  SCRIPTING_EXTENSION(ExpressionCategory.SIMPLE, ExpressionCategory.UPDATING, ExpressionCategory.SEQUENTIAL);

  LanguageProfile(ExpressionCategory ... availableExpressionCategories) {
    // A profile must name at least one category; EnumSet.copyOf cannot build a set from an empty
    // list that is not an EnumSet, and this check rejects that case first.
    if (availableExpressionCategories.length == 0) {
      throw new IllegalArgumentException();
    }
    m_availableExpressionCategories = EnumSet.copyOf(Arrays.asList(availableExpressionCategories));
  }

  public boolean isAvailableExpressionCategory(ExpressionCategory category) {
    return m_availableExpressionCategories.contains(category);
  }

  private final Set<ExpressionCategory> m_availableExpressionCategories;
  
  /**
   * Holds every profile in declaration order.
   */
  public static final LanguageProfile[] ALL = LanguageProfile.values();
}
