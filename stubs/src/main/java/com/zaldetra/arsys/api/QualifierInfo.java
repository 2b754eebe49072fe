/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A parsed qualification: field ids in single quotes, "..." strings ("" for a quote), integers,
 * $NULL$, = != < <= > >= LIKE, AND OR NOT and parentheses (AND binds tighter than OR).
 * An empty qualification matches every entry.
 */
public class QualifierInfo {

    private interface Node {
        boolean test(DataServer.Form form, Entry entry);
    }

    private static final Object NULL = new Object();
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<", "<=", ">", ">=", "LIKE");

    private final Node root;

    private QualifierInfo(Node root) {
        this.root = root;
    }

    boolean matches(DataServer.Form form, Entry entry) {
        return root == null || root.test(form, entry);
    }

    static QualifierInfo parse(String text) throws ARException {
        if (text == null || text.trim().isEmpty()) {
            return new QualifierInfo(null);
        }
        Parser parser = new Parser(text);
        Node node = parser.or();
        if (parser.pos < parser.tokens.size()) {
            throw parser.error("unexpected " + parser.tokens.get(parser.pos));
        }
        return new QualifierInfo(node);
    }

    private static final class Parser {
        private final String text;
        private final List<Object> tokens = new ArrayList<Object>();
        private int pos;

        Parser(String text) throws ARException {
            this.text = text;
            tokenize();
        }

        ARException error(String what) {
            return new ARException(1000, "Qualification cannot be parsed (" + what + "): " + text);
        }

        private void tokenize() throws ARException {
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '(' || c == ')') {
                    tokens.add(String.valueOf(c));
                    i++;
                } else if (c == '\'') {
                    int end = text.indexOf('\'', i + 1);
                    if (end < 0) {
                        throw error("unclosed field");
                    }
                    try {
                        tokens.add(new FieldRef(Integer.parseInt(text.substring(i + 1, end).trim())));
                    } catch (NumberFormatException e) {
                        throw error("field id " + text.substring(i, end + 1));
                    }
                    i = end + 1;
                } else if (c == '"') {
                    StringBuilder sb = new StringBuilder();
                    int j = i + 1;
                    while (true) {
                        if (j >= text.length()) {
                            throw error("unclosed string");
                        }
                        if (text.charAt(j) == '"') {
                            if (j + 1 < text.length() && text.charAt(j + 1) == '"') {
                                sb.append('"');
                                j += 2;
                                continue;
                            }
                            break;
                        }
                        sb.append(text.charAt(j++));
                    }
                    tokens.add(new Literal(sb.toString()));
                    i = j + 1;
                } else if (Character.isDigit(c) || (c == '-' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1)))) {
                    int j = i + 1;
                    while (j < text.length() && (Character.isDigit(text.charAt(j)) || text.charAt(j) == '.')) {
                        j++;
                    }
                    tokens.add(new Literal(new BigDecimal(text.substring(i, j))));
                    i = j;
                } else if (text.startsWith("$NULL$", i)) {
                    tokens.add(new Literal(NULL));
                    i += 6;
                } else if (text.startsWith("$\\NULL$", i)) {
                    tokens.add(new Literal(NULL));
                    i += 7;
                } else if (text.startsWith("!=", i) || text.startsWith("<=", i) || text.startsWith(">=", i)) {
                    tokens.add(text.substring(i, i + 2));
                    i += 2;
                } else if (c == '=' || c == '<' || c == '>') {
                    tokens.add(String.valueOf(c));
                    i++;
                } else if (Character.isLetter(c)) {
                    int j = i;
                    while (j < text.length() && Character.isLetter(text.charAt(j))) {
                        j++;
                    }
                    String word = text.substring(i, j).toUpperCase();
                    if (!word.equals("AND") && !word.equals("OR") && !word.equals("NOT") && !word.equals("LIKE")) {
                        throw error("unknown word " + text.substring(i, j));
                    }
                    tokens.add(word);
                    i = j;
                } else {
                    throw error("unexpected character '" + c + "'");
                }
            }
        }

        private boolean accept(String token) {
            if (pos < tokens.size() && token.equals(tokens.get(pos))) {
                pos++;
                return true;
            }
            return false;
        }

        Node or() throws ARException {
            final Node left = and();
            if (!accept("OR")) {
                return left;
            }
            final Node right = or();
            return new Node() {
                public boolean test(DataServer.Form form, Entry entry) {
                    return left.test(form, entry) || right.test(form, entry);
                }
            };
        }

        private Node and() throws ARException {
            final Node left = not();
            if (!accept("AND")) {
                return left;
            }
            final Node right = and();
            return new Node() {
                public boolean test(DataServer.Form form, Entry entry) {
                    return left.test(form, entry) && right.test(form, entry);
                }
            };
        }

        private Node not() throws ARException {
            if (accept("NOT")) {
                final Node inner = not();
                return new Node() {
                    public boolean test(DataServer.Form form, Entry entry) {
                        return !inner.test(form, entry);
                    }
                };
            }
            if (accept("(")) {
                Node inner = or();
                if (!accept(")")) {
                    throw error("missing )");
                }
                return inner;
            }
            final Object left = operand();
            if (pos >= tokens.size() || !(tokens.get(pos) instanceof String)) {
                throw error("missing operator");
            }
            final String op = (String) tokens.get(pos++);
            if (!OPERATORS.contains(op)) {
                throw error("missing operator before " + op);
            }
            final Object right = operand();
            return new Node() {
                public boolean test(DataServer.Form form, Entry entry) {
                    return compare(op, value(left, right, form, entry), value(right, left, form, entry));
                }
            };
        }

        private Object operand() throws ARException {
            if (pos >= tokens.size()) {
                throw error("missing operand");
            }
            Object token = tokens.get(pos++);
            if (token instanceof String) {
                throw error("unexpected " + token);
            }
            return token;
        }
    }

    private static final class FieldRef {
        final int fieldId;

        FieldRef(int fieldId) {
            this.fieldId = fieldId;
        }
    }

    private static final class Literal {
        final Object value;

        Literal(Object value) {
            this.value = value;
        }
    }

    /** The operand's value, made comparable: numbers as BigDecimal, empty as NULL; a selection label as its number. */
    private static Object value(Object operand, Object other, DataServer.Form form, Entry entry) {
        Object v;
        if (operand instanceof FieldRef) {
            Value fieldValue = entry.get(((FieldRef) operand).fieldId);
            v = ((FieldRef) operand).fieldId == 1 ? entry.getEntryId() : fieldValue == null ? null : fieldValue.getValue();
        } else {
            v = ((Literal) operand).value;
            if (v instanceof String && other instanceof FieldRef) {
                Map<String, Integer> labels = form.selectionLabels(((FieldRef) other).fieldId);
                if (labels != null && labels.containsKey(v)) {
                    v = labels.get(v);
                }
            }
        }
        if (v instanceof Integer || v instanceof Long) {
            return new BigDecimal(((Number) v).longValue());
        }
        if (v instanceof Timestamp) {
            return new BigDecimal(((Timestamp) v).getValue());
        }
        if (v instanceof CurrencyValue) {
            return ((CurrencyValue) v).getValue();
        }
        if (v == null || "".equals(v)) {
            return NULL;
        }
        return v instanceof BigDecimal || v == NULL ? v : v.toString();
    }

    private static boolean compare(String op, Object left, Object right) {
        if (op.equals("LIKE")) {
            return left != NULL && like(left.toString(), right == NULL ? "" : right.toString());
        }
        if (left == NULL || right == NULL) {
            boolean same = left == right;
            return op.equals("=") ? same : op.equals("!=") && !same;
        }
        int c;
        if (left instanceof BigDecimal || right instanceof BigDecimal) {
            try {
                c = new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString()));
            } catch (NumberFormatException e) {
                c = left.toString().compareTo(right.toString());
            }
        } else {
            c = left.toString().compareTo(right.toString());
        }
        if (op.equals("=")) {
            return c == 0;
        } else if (op.equals("!=")) {
            return c != 0;
        } else if (op.equals("<")) {
            return c < 0;
        } else if (op.equals("<=")) {
            return c <= 0;
        } else if (op.equals(">")) {
            return c > 0;
        }
        return c >= 0;
    }

    /** LIKE: % is any run of characters, _ any one; a backslash takes the next character as it is. */
    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\\' && i + 1 < pattern.length()) {
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
    }
}
