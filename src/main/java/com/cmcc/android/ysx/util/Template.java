/*
 * Fills a text template from a string map. ${name} placeholders are replaced by their map values,
 * and <#if name>...<#else>...</#if> blocks choose a branch by whether the named value is present
 * and not "false". The constructor runs preParse, which drops the line break after lines holding
 * only a directive tag, and then parse, which splits the text into a statement list; format joins
 * each statement's output in order. Each if branch is parsed into its own Template, so nesting is
 * resolved by those sub-templates, while mStackSize tracks depth to find the matching </#if>.
 * Malformed tags throw RuntimeException from the constructor.
 */
package com.cmcc.android.ysx.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Template {
    private static final String TAG = Template.class.getSimpleName();

    /**
     * Parsed pieces in source order. The list stays empty when the constructor gets null, so
     * format then returns "".
     */
    private ArrayList<IStatement> mStatements = new ArrayList<IStatement>();

    /**
     * #if nesting depth while readToEndIf scans: it is set to 1 for the block just opened, raised
     * by nested opens and lowered by nested closes.
     */
    private int mStackSize = 0;

    public Template(String strTemplate) {
        if (strTemplate != null) {
            parse(preParse(strTemplate));
        }
    }

    /**
     * Rejoins lines with '\n' but leaves out the newline after any line that matches the directive
     * pattern. Example: "<#if a>\nX\n</#if>\nY" becomes "<#if a>X\n</#if>Y".
     */
    private String preParse(String strTemplate) {
        BufferedReader reader = new BufferedReader(new StringReader(strTemplate));
        StringWriter writer = new StringWriter();

        String line;
        boolean ignoreLastNewLine = true;
        try {
            // lines consisting only of a directive tag do not keep their line break
            do {
                line = reader.readLine();
                if (line != null) {
                    if (!ignoreLastNewLine) {
                        writer.append('\n');
                    }
                    writer.append(line);
                    // The whole line must be the tag, so indentation or trailing text keeps the
                    // line break.
                    ignoreLastNewLine = line.matches("<[#|/][^<>]*>");
                }
            } while (line != null);

            // readLine drops a final line break, so one is added back when the source ended with
            // one.
            if (strTemplate.endsWith("\n")) {
                writer.append('\n');
            }
        } catch (Exception e) {
            Log.e(TAG, "preParse failed          " + new Object[] {});
        }

        return writer.toString();
    }

    /**
     * Reads one char at a time into a plain-text buffer. On "${" or "<#if " it flushes the buffer
     * as a SimpleStringStatement and then adds the parsed statement. At end of input the remaining
     * buffer is added, so the list ends with a string statement, which may be empty.
     */
    private void parse(String strTemplate) {
        IStatement stmt;
        StringReader reader = new StringReader(strTemplate);
        StringWriter writer = new StringWriter();
        int ch = -1;

        do {
            try {
                ch =  reader.read();
                if (ch == -1) {
                    stmt = new SimpleStringStatement(writer.toString());
                    mStatements.add(stmt);
                    break;
                }
                // A "$" not followed by "{" is kept literally along with the next char, and a "$"
                // at the very end is kept too.
                if (ch == '$') {
                    ch =  reader.read();
                    if(ch == -1) {
                        writer.write('$');
                        stmt = new SimpleStringStatement(writer.toString());
                        mStatements.add(stmt);
                        break;
                    }
                    if(ch == '{') {
                        stmt = new SimpleStringStatement(writer.toString());
                        mStatements.add(stmt);
                        writer = new StringWriter();

                        stmt = parseVariableStatement(reader);
                        mStatements.add(stmt);
                    } else {
                        writer.write('$');
                        writer.write(ch);
                    }
                } else if (ch == '<') {
                    // Reads exactly four more chars to test for "#if ", so the space after "if" is
                    // required; any other chars are read again after the '<'.
                    char[] buff = new char[4];
                    // mark lets reset return the four look-ahead chars when they are not "#if ";
                    // the '<' has already been consumed and is written itself. Math.max covers
                    // read returning -1 at end of input.
                    reader.mark(4);
                    int count = reader.read(buff);
                    String strBuff = new String(buff, 0, Math.max(count, 0));

                    if (strBuff.equals("#if ")) {
                        stmt = new SimpleStringStatement(writer.toString());
                        mStatements.add(stmt);
                        writer = new StringWriter();

                        stmt = parseIfStatement(reader);
                        mStatements.add(stmt);
                    } else {
                        writer.write('<');
                        reader.reset();
                    }
                } else {
                    writer.write(ch);
                }

                if (ch == -1) {
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        } while (true);
    }

    /**
     * Reads the condition text up to its closing tag and trims it, then collects the if and else
     * bodies with readToEndIf and wraps each body in its own Template. When there is no else body,
     * new Template(null) formats to "".
     */
    private IfStatement parseIfStatement(StringReader reader) {
        IfStatement stmt = null;
        try {

            int ch;
            StringWriter writer = new StringWriter();

            do {
                ch = reader.read();
                if (ch == -1) {
                    throw new RuntimeException("\"??>\" or \">\" expected but not found after \"" + writer.toString() + "\"");
                }
                if (ch == '>') {
                    String conditionVariable = writer.toString().trim();

                    // Depth 1 stands for the block just opened; readToEndIf counts any further
                    // nesting from here.
                    mStackSize = 1;
                    String[] strSubTemplates = readToEndIf(reader);
                    return new IfStatement(conditionVariable, new Template(strSubTemplates[0]), new Template(strSubTemplates[1]));
                }
                if (ch == '?') {
                    // A '?' ends the condition only when the next two chars are "?>", giving
                    // "??>". Otherwise the '?' and both chars read stay in the condition text, so
                    // a '>' among them does not close the tag.
                    char[] buff = new char[2];
                    int count = reader.read(buff);
                    String buffString = new String(buff, 0, count);

                    if (buffString.equals("?>")) {
                        String conditionVariable = writer.toString().trim();

                        mStackSize = 1;
                        String[] strSubTemplates = readToEndIf(reader);
                        return new IfStatement(conditionVariable, new Template(strSubTemplates[0]), new Template(strSubTemplates[1]));
                    } else {
                        writer.write(ch);
                        writer.write(buffString);
                    }
                } else {
                    writer.write(ch);
                }

                if (ch == -1) {
                    break;
                }
            } while (true);
        } catch (IOException e) {
            e.printStackTrace();
            stmt = null;
        }
        return stmt;
    }

    /**
     * Splits the text after an if tag into [ifBody, elseBody] and stops at the </#if> at depth 1.
     * Nested tags are copied into the body, with their depth counted, for the sub-Template to
     * parse. Example: "A<#if b>B</#if>C<#else>D</#if>" gives ["A<#if b>B</#if>C", "D"]. res[1]
     * stays null when there is no top-level <#else>.
     */
    private String[] readToEndIf(StringReader reader) {
        String[] res = null;
        try {
            res = new String[2];
            StringWriter writer = new StringWriter();

            int idx = 0;
            int c = -1;

            do {
                c = reader.read();
                if (c == -1) {
                    throw new RuntimeException("\"<#if>\" expected but not found after \"" + writer.toString() + "\"");
                }
                if (c == '<') {
                    char[] buff = new char[5];
                    reader.mark(5);
                    int count = reader.read(buff);
                    String newStr = new String(buff, 0, count);

                    if (newStr.startsWith("#if ")) {
                        writer.write(c);
                        writer.write(newStr);

                        mStackSize++;
                    } else if (newStr.equals("/#if>")) {
                        if (mStackSize > 1) {
                            writer.write(c);
                            writer.write(newStr);

                            mStackSize--;
                        } else {
                            res[idx++] = writer.toString();
                            break;
                        }
                    } else if (newStr.equals("#else")) {
                        c = reader.read();
                        // An #else met at a depth above 1 belongs to a nested block, so it is
                        // copied through for the sub-template to handle.
                        if (c == '>' && mStackSize <= 1) {
                            res[idx++] = writer.toString();
                            writer = new StringWriter();
                        } else {
                            writer.write('<');
                            writer.write(newStr);
                            writer.write(c);
                        }
                    } else {
                        // Not a directive: the '<' is written, and reset makes the five look-ahead
                        // chars be scanned again.
                        writer.write(c);
                        reader.reset();
                    }
                } else {
                    writer.write(c);
                }

                if (c == -1) {
                    throw new RuntimeException("\"</#if>\" expected but not found after \"" + writer.toString() + "\"");
                }
            } while (true);
        } catch (IOException e) {
            e.printStackTrace();
            res = null;
        }

        return res;
    }

    /**
     * Collects chars up to the next '}' and trims them into the variable name, so "${ name }"
     * gives "name". Reaching the end of input first throws RuntimeException.
     */
    private VariableStatement parseVariableStatement(StringReader reader) {
        VariableStatement stmt = null;
        try {
            int ch;
            StringWriter writer = new StringWriter();

            do {
                ch = reader.read();
                if (ch == -1) {
                    throw new RuntimeException("\"}\" expected but not found after \"" + writer.toString() + "\"");
                }
                if (ch == '}') {
                    stmt = new VariableStatement(writer.toString().trim());
                    break;
                }
                writer.write(ch);
                if (ch == -1) {
                    break;
                }
            } while (true);
        } catch (IOException e) {
            e.printStackTrace();
            stmt = null;
        }
        return stmt;
    }

    /**
     * The loop's update clause appends each statement's output after next() has assigned stmt, so
     * the pieces are joined in list order.
     */
    public String format(Map<String, String> config) {

        StringBuffer buff = new StringBuffer();

        IStatement stmt;
        for (Iterator<IStatement> iterator = mStatements.iterator(); iterator.hasNext(); buff.append(stmt.format(config))) {
            stmt = iterator.next();
        }

        return buff.toString();
    }

    interface IStatement {
        String format(Map<String, String> config);
    }

    class SimpleStringStatement implements IStatement {

        private String mString;

        public SimpleStringStatement(String str) {
            mString = str;
        }

        public String format(Map<String, String> config) {
            return mString;
        }

    }

    class IfStatement implements IStatement {

        private String mConditionVariable;
        private Template mIfTemplate;
        private Template mElseTemplate;
        private boolean mIsNegative = false;

        public IfStatement(String conditionVariable, Template ifTemplate, Template elseTemplate) {
            if (conditionVariable.startsWith("!")) {
                mIsNegative = true;
                mConditionVariable = conditionVariable.substring(1);
            } else {
                mConditionVariable = conditionVariable;
            }
            mIfTemplate = ifTemplate;
            mElseTemplate = elseTemplate;
        }

        public String format(Map<String, String> config) {

            // A value counts as true when present and not exactly "false", so "" or "0" are true.
            // Example: with {vip="false"}, "<#if !vip>" gives false, which is negated to true, so
            // the if body is used.
            String val = config == null ? null : config.get(mConditionVariable);
            boolean bVal = val != null && !"false".equals(val);

            if (mIsNegative) {
                bVal = !bVal;
            }

            if (bVal) {
                return mIfTemplate.format(config);
            } else {
                return mElseTemplate != null ? mElseTemplate.format(config) : "";
            }
        }
    }

    class VariableStatement implements IStatement {

        private String mVariable;

        public VariableStatement(String variable) {
            mVariable = variable;
        }

        public String getVariable() {
            return mVariable;
        }

        public String format(Map<String, String> config) {
            String s = config == null ? null : config.get(mVariable);

            // A name missing from the map, or a null map, leaves the literal "${name}" in the
            // output.
            return s == null ? "${" + mVariable + "}" : s;
        }
    }
}
