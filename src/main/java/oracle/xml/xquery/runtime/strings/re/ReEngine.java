package oracle.xml.xquery.runtime.strings.re;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.xml.common.regex.xerces.ReMatch;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

import org.apache.xerces.impl.xpath.regex.ParseException;
import org.apache.xerces.impl.xpath.regex.RegularExpression;

/**
 * A compiled regular expression of the XQuery functions fn:matches, fn:replace, fn:tokenize and
 * fn:analyze-string, with their flags (s, m, i, x and q).
 */
public final class ReEngine {

    private final RegularExpression m_regex;
    private final String m_pattern;

    private ReEngine(String pattern, String flags) throws XQueryException {
        StringBuilder options = new StringBuilder();
        boolean literal = false;
        for (int i = 0; i < flags.length(); i++) {
            char c = flags.charAt(i);
            switch (c) {
            case 's':
            case 'm':
            case 'i':
            case 'x':
                if (options.indexOf(String.valueOf(c)) < 0) {
                    options.append(c);
                }
                break;
            case 'q':
                literal = true;
                break;
            default:
                throw XQueryDynamicException.REGEX_BAD_FLAGS.create(new Object[] { flags });
            }
        }
        m_pattern = literal ? quote(pattern) : pattern;
        try {
            m_regex = new RegularExpression(m_pattern, options.toString());
        } catch (ParseException e) {
            throw XQueryDynamicException.REGEX_BAD_PATTERN.create(e, new Object[] { pattern });
        }
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder(s.length() * 2);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ("\\|.-^?*+{}()[]$".indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Creates the engines.
     */
    public static final class Factory {
        private static final Factory INSTANCE = new Factory();

        private Factory() {
        }

        public static Factory getInstance() {
            return INSTANCE;
        }

        /**
         * Compiles a pattern with the given flags. A bad pattern or flag fails with a runtime
         * exception whose cause is the XQuery error.
         */
        public ReEngine createEngine(String regex, String flags) {
            try {
                return new ReEngine(regex, (flags == null) ? "" : flags);
            } catch (XQueryException e) {
                throw new IllegalArgumentException(regex, e);
            }
        }

        /**
         * Compiles a pattern with the given flags.
         */
        public ReEngine compile(String regex, String flags) throws XQueryException {
            return new ReEngine(regex, (flags == null) ? "" : flags);
        }
    }

    /**
     * Tells whether the pattern matches some part of the input.
     */
    public boolean match(String input) {
        return m_regex.matches(input);
    }

    /**
     * Finds the first match in the input at or after the offset, and records it in m.
     */
    public boolean match(String input, int offset, ReMatch m) {
        return m_regex.matches(input, offset, input.length(), m);
    }

    public ReMatch createMatchObject() {
        return new ReMatch();
    }

    /**
     * Replaces every match in the input by the replacement, in which $N stands for the N-th
     * group and \$ and \\ for the characters themselves.
     */
    public String replace(String input, String replacement) throws XQueryException {
        StringBuilder sb = new StringBuilder();
        ReMatch m = new ReMatch();
        int offset = 0;
        while (offset <= input.length() && m_regex.matches(input, offset, input.length(), m)) {
            int begin = m.getBeginning(0);
            int end = m.getEnd(0);
            sb.append(input, offset, begin);
            appendReplacement(sb, input, replacement, m);
            if (end == begin) {
                if (end < input.length()) {
                    sb.append(input.charAt(end));
                }
                offset = end + 1;
            } else {
                offset = end;
            }
        }
        if (offset < input.length()) {
            sb.append(input, offset, input.length());
        }
        return sb.toString();
    }

    private void appendReplacement(StringBuilder sb, String input, String replacement, ReMatch m) throws XQueryException {
        int groups = m.getNumberOfGroups();
        for (int i = 0; i < replacement.length(); i++) {
            char c = replacement.charAt(i);
            if (c == '\\') {
                if (i + 1 < replacement.length() && (replacement.charAt(i + 1) == '\\' || replacement.charAt(i + 1) == '$')) {
                    sb.append(replacement.charAt(++i));
                    continue;
                }
                throw XQueryDynamicException.REGEX_BAD_REPLACEMENT.create(new Object[] { replacement });
            }
            if (c == '$') {
                if (i + 1 >= replacement.length() || !Character.isDigit(replacement.charAt(i + 1))) {
                    throw XQueryDynamicException.REGEX_BAD_REPLACEMENT.create(new Object[] { replacement });
                }
                int n = replacement.charAt(++i) - '0';
                while (i + 1 < replacement.length() && Character.isDigit(replacement.charAt(i + 1))
                    && n * 10 + (replacement.charAt(i + 1) - '0') < groups) {
                    n = n * 10 + (replacement.charAt(++i) - '0');
                }
                if (n < groups && m.getBeginning(n) >= 0) {
                    sb.append(input, m.getBeginning(n), m.getEnd(n));
                }
                continue;
            }
            sb.append(c);
        }
    }

    /**
     * Splits the input at the matches of the pattern.
     */
    public Iterator<String> tokenize(String input) {
        List<String> tokens = new ArrayList<String>();
        ReMatch m = new ReMatch();
        int offset = 0;
        int from = 0;
        while (offset <= input.length() && m_regex.matches(input, offset, input.length(), m)) {
            int begin = m.getBeginning(0);
            int end = m.getEnd(0);
            if (end == begin) {
                offset = end + 1;
                continue;
            }
            tokens.add(input.substring(from, begin));
            from = end;
            offset = end;
        }
        tokens.add(input.substring(from));
        return tokens.iterator();
    }

    /**
     * Returns, for each capturing group (group 0 being the whole match), the number of the group
     * that encloses it; group 0 has -1.
     */
    public int[] getGroupParentIndex() {
        List<Integer> parents = new ArrayList<Integer>();
        parents.add(-1);
        List<Integer> stack = new ArrayList<Integer>();
        stack.add(0);
        boolean inClass = false;
        for (int i = 0; i < m_pattern.length(); i++) {
            char c = m_pattern.charAt(i);
            if (c == '\\') {
                i++;
                continue;
            }
            if (inClass) {
                if (c == ']') {
                    inClass = false;
                }
                continue;
            }
            if (c == '[') {
                inClass = true;
            } else if (c == '(') {
                if (i + 1 < m_pattern.length() && m_pattern.charAt(i + 1) == '?') {
                    stack.add(-1);
                } else {
                    int parent = 0;
                    for (int j = stack.size() - 1; j >= 0; j--) {
                        if (stack.get(j) >= 0) {
                            parent = stack.get(j);
                            break;
                        }
                    }
                    stack.add(parents.size());
                    parents.add(parent);
                }
            } else if (c == ')' && stack.size() > 1) {
                stack.remove(stack.size() - 1);
            }
        }
        int[] result = new int[parents.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = parents.get(i);
        }
        return result;
    }

    public String toString() {
        return m_pattern;
    }
}
