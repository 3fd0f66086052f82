package oracle.xml.xquery.rewriting.framework;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates rules from their class names. Rules that may be shared are created once.
 */
public final class RuleFactory {
  private static final ConcurrentHashMap<String, Rule> s_cache = new ConcurrentHashMap<String, Rule>();

  private RuleFactory() {
  }

  /**
   * @param className the name of a class that implements {@link Rule} and has a public
   *                  constructor without arguments
   */
  public static Rule createRule(String className) {
    // Only cachable rules are stored, so any other rule is created anew on each call.
    Rule rule = s_cache.get(className);
    if (rule != null)
      return rule;
    try {
      Class<?> c = Class.forName(className);
      rule = (Rule)c.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      // A missing class or one without a usable no-argument constructor ends here, with the class
      // name as message.
      throw new IllegalStateException(className, e);
    }
    // If two calls race, putIfAbsent keeps the first instance, and the losing caller still returns
    // its own.
    if (rule.isCachable())
      s_cache.putIfAbsent(className, rule);
    return rule;
  }

  /**
   * @return an iterator that applies the named rule alone
   */
  public static SingletonRuleIterator createSingletonRuleIterator(String className) {
    return new SingletonRuleIterator(createRule(className));
  }
}
