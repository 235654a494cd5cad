/*
 * Renders one page of search hits as HTML in a read-only editor pane and turns clicks and key
 * presses on its links into navigation. render builds the whole document in one pass: buildSummary
 * counts hits per first id, settles the mode, column and total, then the row loop keeps only hits
 * of that mode that fall on the current page, and the pager and recent-search list follow. The
 * mode field selects both the hit filter and the row builder, and the per-render count field
 * decides where delimiters go. After the text is set, a LinkNavigator holds the document's links
 * so arrow keys move between them and Enter follows one. handleLink dispatches each link by its
 * prefix to open another view, show the same rows under a new mode or page, or run a new search.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import com.brabeza.Amount;
import com.brabeza.DataRecord;
import com.brabeza.ResourceRecord;
import com.brabeza.SearchHit;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataSource;

@SuppressWarnings({"unchecked"})
public class PagedHtmlView extends JEditorPane implements HyperlinkListener, KeyListener {
    // Hits shown by this view; setup reads the first one, so the vector must hold at least one
    // hit, and refresh replaces it.
    private Vector<SearchHit> rows = null;
    private SimpleDateFormat dateFormat = null;
    // Value 181 of the last cell rendered in mode 3, compared with the next cell's value to omit
    // repeated headings; render resets it to -1 after each page.
    private Integer lastKey = null;
    private DetailModel detailModel = null;
    // Number of hits per first id, rebuilt by each buildSummary call; mode, column and total are
    // derived from it.
    HashMap<Integer, Integer> counts = null;
    // Current display mode, 0 to 4, which picks both the hit filter and the builder in render;
    // buildSummary may move it forward when the chosen group has no hits.
    private int mode = -1;
    private int column = -1;
    private String summary = null;
    // Entries built during the current render; builders test count++ > 0, so only the first entry
    // of a page gets no delimiter.
    private int count = 0;
    // One-based page number; render and buildPager turn it into a window of PAGE_SIZE hits.
    private int page = 1;
    // Hit count of the group being shown, set inside buildSummary and read by buildPager for the
    // range text and the last page.
    private int total = 0;
    private LinkNavigator linkNavigator;
    // Static, so it is shared by every instance; handleLink sets it only around the call that
    // opens view 0.
    private static boolean loading = false;
    // Hits per page, used by render for the window and by buildPager for the range and page count.
    private static final int PAGE_SIZE = 10;
    // Decoded text resources, read by fixed index throughout the class as page fragments, setting
    // keys, message keys and link prefixes.
    private static final String[] z;

    // The text resources are stored XOR-encoded and decoded once when the class loads.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        z = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            z[index] = decode(encoded[index]);
        }
    }

    // Applies a repeating five-value XOR key chosen by each character's position modulo 5, then
    // interns the result so equal resources share one String instance.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    // Copies rows, mode, column and page from the model and builds the first page; a null model is
    // rejected with IllegalArgumentException before any state is set.
    protected PagedHtmlView(SearchHitsPage model) throws IllegalArgumentException {
        super();
        if (null == model)
            throw new IllegalArgumentException(z[70]);
        this.rows = model.getRows();
        this.mode = model.getMode();
        this.column = model.getColumn();
        this.page = model.getPage();
        setup();
    }

    // Configures the pane as a non-editable, focusable HTML view that listens to its own keys,
    // derives the summary text from the first hit and renders. The date pattern is read from
    // Settings once here and reused by every builder.
    private void setup() {
        setEditorKit(new HTMLEditorKit());
        setEditable(false);
        setFocusable(true);
        addKeyListener(this);
        setHighlighter(new ColorHighlighter(Color.blue));
        this.dateFormat = new SimpleDateFormat(Settings.getValue(z[69]));
        this.detailModel = new DetailModel(null);
        this.total = 0;
        // Throws if rows is empty, since only the first hit's highlights feed the summary.
        SearchHit hit = this.rows.get(0);
        Vector highlights = hit.getHighlights();
        StringBuffer summaryBuf = new StringBuffer();
        Date date;
        // String highlights are joined with spaces; any other highlight is cast to Date,
        // formatted, and forces mode 4, so a single date term switches the whole view to date
        // columns.
        for (Object highlight : highlights) {
            if (highlight instanceof String) {
                summaryBuf.append((String) highlight);
                summaryBuf.append(" ");
            } else {
                date = (Date) highlight;
                summaryBuf.append(this.dateFormat.format(date));
                this.mode = 4;
            }
        }
        this.summary = summaryBuf.toString().trim();
        addHyperlinkListener(this);
        render(this.mode);
    }

    // Reuses this pane for another SearchHitsPage: page, column and rows are replaced, while the
    // summary and date format from setup are kept. Returns whatever render returns.
    protected boolean refresh(SearchHitsPage model) {
        this.page = model.getPage();
        this.column = model.getColumn();
        this.rows = model.getRows();
        return render(model.getMode());
    }

    // Rebuilds the whole document from scratch. buildSummary runs before the row loop and may
    // change this.mode, column and total, so when the requested group is empty the loop filters
    // with the mode chosen there rather than the argument.
    protected boolean render(int mode) {
        this.count = 0;
        this.mode = mode;
        final StringBuffer page = new StringBuffer();
        int currentCount = 0;
        // Example: page 3 gives startIndex 20, so only the 21st to 30th matching hits are built;
        // the loop still scans every hit so the ordinal stays right.
        int startIndex = (this.page - 1) * PAGE_SIZE;
        page.append(buildHead());
        page.append(buildSummary());
        page.append(z[30]);
        page.append(z[26]);
        page.append(Messages.getText(z[23])).append(" ").append(z[25]).append(this.summary).append(z[34]).append(z[31]);
        // Each mode counts only its own kind of hit: resource records in mode 0, data records
        // whose first id is 1 in mode 1 or 184 in mode 2, and data records whose first id equals
        // column in modes 3 and 4.
        for (SearchHit hit : this.rows) {
            Object item = hit.getItem();
            switch (this.mode) {
                case 0:
                    if (item instanceof ResourceRecord) {
                        currentCount++;
                        if (currentCount > startIndex && currentCount <= startIndex + PAGE_SIZE) {
                            page.append(buildRow(hit));
                        }
                    }
                    break;
                case 1:
                    if (item instanceof DataRecord && hit.getIds()[0] == 1) {
                        currentCount++;
                        if (currentCount > startIndex && currentCount <= startIndex + PAGE_SIZE) {
                            page.append(buildDetail(hit));
                        }
                    }
                    break;
                case 2:
                    if (item instanceof DataRecord && hit.getIds()[0] == 184) {
                        currentCount++;
                        if (currentCount > startIndex && currentCount <= startIndex + PAGE_SIZE) {
                            page.append(buildExtended(hit));
                        }
                    }
                    break;
                case 3:
                    if (item instanceof DataRecord && hit.getIds()[0] == column) {
                        // Value 181 is the grouping key compared with lastKey below.
                        Integer key = (Integer) ((DataRecord) item).getValue(181);
                        currentCount++;
                        if (currentCount > startIndex && currentCount <= startIndex + PAGE_SIZE) {
                            // Consecutive cells of the same record share one heading.
                            boolean subsequent = this.lastKey == key;
                            page.append(buildCell(hit, subsequent));
                            this.lastKey = key;
                        }
                    }
                    break;
                case 4:
                    if (item instanceof DataRecord && hit.getIds()[0] == column) {
                        currentCount++;
                        if (currentCount > startIndex && currentCount <= startIndex + PAGE_SIZE)
                            page.append(buildCombined(hit));
                    }
                    break;
            }
        }
        // The pager follows the rows and depends on the total set earlier by buildSummary.
        page.append(buildPager());
        page.append(z[35]);
        page.append(z[30]);
        // Each non-empty recent search becomes a link under the search prefix, showing at most its
        // first 15 characters while carrying the full term as payload; a null list adds no
        // entries.
        StringBuffer recent = new StringBuffer(z[22]);
        LinkedList list = AppContext.getCurrentQuery().getRecentSearches();
        if (null != list)
            for (Object aList : list) {
                String term = (String) aList;
                if (null != term && term.length() > 0) {
                    recent.append(z[27]);
                    String showText = term.substring(0, Math.min(15, term.length()));
                    recent.append(buildLink(showText, z[14], term));
                    recent.append("\n");
                }
            }
        recent.append(z[29]);
        recent.append(z[35]);
        page.append(recent);
        page.append(z[33]);
        page.append(z[32]);
        page.append(z[28]);
        page.append(z[24]);
        // setText replaces the document, and the caret returns to the start so the new page is
        // shown from its top.
        setText(page.toString());
        setCaretPosition(0);
        setVisible(true);
        // Reset after the loop so the first cell of the next render is not matched against this
        // page's last key.
        this.lastKey = -1;
        // When the pane's text differs from the generated markup the link navigator is rebuilt
        // from the new document; otherwise the existing navigator only regains focus.
        if (!getText().equals(page.toString())) {
            updateNavigator();
        } else {
            linkNavigator.focus(this);
        }
        return true;
    }

    // Collects the links of the current HTML document into a fresh LinkNavigator and selects the
    // first one, if there is any, so key navigation starts at the top of the page.
    private void updateNavigator() {
        Vector links = LinkCollector.collect((HTMLDocument) getDocument());
        linkNavigator = new LinkNavigator(links);
        if (links.size() > 0)
            linkNavigator.select(this, 0);
    }

    // Builds the range line and four navigation links; top and previous become links only after
    // page 1, next and bottom only before the last page, and otherwise stay plain text.
    private String buildPager() {
        // Ceiling of total / PAGE_SIZE: total 25 gives 3 pages, total 10 gives 1, and total 0
        // gives 1 because -1 / 10 truncates to 0.
        int maxPages = ((total - 1) / PAGE_SIZE) + 1;
        StringBuffer pager = new StringBuffer();
        pager.append(z[53]);
        pager.append(Messages.getText(z[61]));
        pager.append(" ");
        // Range is first ordinal, last ordinal clamped to total, then total: with total 25, page 2
        // shows 11, 20 and 25, and page 3 shows 21, 25 and 25.
        pager.append(String.valueOf(((page - 1) * PAGE_SIZE) + 1)).append(" ").append(Messages.getText(z[60])).append(" ").append(String.valueOf(Math.min(page * PAGE_SIZE, total))).append(" ").append(Messages.getText(z[54])).append(" ").append(String.valueOf(total));
        pager.append(z[0]);
        String top = Messages.getText(z[56]);
        if (page > 1) {
            top = buildLink(top, z[10], "");
        }
        pager.append(top);
        pager.append(z[7]);
        String previous = Messages.getText(z[59]);
        if (page > 1) {
            previous = buildLink(previous, z[10], String.valueOf(page - 1));
        }
        pager.append(previous);
        pager.append(z[7]);
        String next = Messages.getText(z[57]);
        if (page < maxPages) {
            next = buildLink(next, z[10], String.valueOf(page + 1));
        }
        pager.append(next);
        pager.append(z[7]);
        String bottom = Messages.getText(z[58]);
        if (page < maxPages) {
            bottom = buildLink(bottom, z[10], String.valueOf(maxPages));
        }
        pager.append(bottom);
        pager.append(z[55]);
        return pager.toString();
    }

    private String buildHead() {
        return z[66];
    }

    // Counts hits per first id, writes one link with its count for each non-empty group, and as a
    // side effect settles mode, column and total for render.
    private String buildSummary() {
        StringBuffer buf = new StringBuffer();
        buf.append(z[48]);
        buf.append(z[52]).append(Messages.getText(z[47])).append(z[42]).append(rows.size());
        buf.append(z[45]);
        // Rebuilt on every call, so the counts always reflect the current rows.
        counts = new HashMap<Integer, Integer>();
        for (SearchHit hit : rows) {
            Integer key = hit.getIds()[0];
            if (counts.containsKey(key)) {
                Integer value = counts.get(key);
                counts.put(key, ++value);
            } else {
                counts.put(key, 1);
            }
        }
        buf.append(z[46]);
        DataSource source = AppContext.getTableView().getDataSource();
        // Outside mode 4 the groups are tried in order 6, 1, 184, then columns 150 to 178, and
        // when the current mode's group is empty the mode moves to the next one. Example: with no
        // id 6 hits mode 0 becomes 1, and with three id 1 hits total is then 3.
        if (4 != mode) {
            Integer resourceCount = counts.get(6);
            if (null != resourceCount && resourceCount > 0) {
                if (0 == mode)
                    total = resourceCount;
                buf.append(z[49]);
                buf.append(buildLink(Messages.getText(z[5]), z[16], String.valueOf(6)));
                buf.append(z[38]).append(resourceCount).append(z[40]);
            } else if (0 == mode) {
                mode = 1;
            }
            Integer nameCount = counts.get(1);
            if (null != nameCount && nameCount > 0) {
                if (1 == mode)
                    total = nameCount;
                buf.append(z[49]);
                buf.append(buildLink(Messages.getText(z[39]), z[16], String.valueOf(1)));
                buf.append(z[38]).append(nameCount).append(z[40]);
            } else if (1 == mode) {
                mode = 2;
            }
            Integer noteCount = counts.get(184);
            if (null != noteCount && noteCount > 0) {
                if (2 == mode)
                    total = noteCount;
                buf.append(z[49]);
                String name = Messages.getText(z[21]);
                buf.append(buildLink(name, z[16], String.valueOf(184)));
                buf.append(z[38]).append(noteCount).append(z[40]);
            } else if (2 == mode) {
                mode = 3;
            }
            // Every non-empty column in this range gets a link, but total is taken from them only
            // while mode is 3, so the last such column sets it until the selection below overrides
            // it.
            for (int i = 150; i < 179; i++) {
                Integer count = counts.get(i);
                if (null != count && count > 0) {
                    if (3 == mode)
                        total = count;
                    buf.append(z[36]);
                    buf.append(z[37]);
                    buf.append(buildLink(source.getColumnName(i), z[16], String.valueOf(i)));
                    buf.append(z[38]).append(count).append(z[40]);
                }
            }
            // These checks repeat the fallback after all groups are listed, so a mode that lands
            // on an empty group keeps advancing, down to 3.
            if (0 == mode) {
                Integer count = counts.get(6);
                if (null == count || count < 1)
                    mode = 1;
            }
            if (1 == mode) {
                Integer count = counts.get(1);
                if (null == count || count < 1)
                    mode = 2;
            }
            if (2 == mode) {
                Integer count = counts.get(184);
                if (null == count || count < 1)
                    mode = 3;
            }
            if (3 == mode) {
                for (int i = 150; i < 179; i++) {
                    Integer count = counts.get(i);
                    // Takes the requested column when it has hits; when it has no count, the first
                    // non-empty column from 150 upward becomes the column and sets total.
                    if (null != count && count > 0 && (i == column || null == counts.get(column))) {
                        column = i;
                        total = count;
                        break;
                    }
                }
            }
        } else {
            // In mode 4 the date groups are listed in order 2, 17, 22, 131, then 39 to 48, 140 to
            // 149 and 62 to 71; group 2 sets total directly and replaces a column without hits,
            // while the later groups fill total only while it is still zero.
            Integer value = counts.get(2);
            if (null != value && value > 0) {
                total = value;
                if (null == counts.get(column))
                    column = 2;
                buf.append(z[49]);
                String name = Messages.getText(z[51]);
                buf.append(buildLink(name, z[16], String.valueOf(2)));
                buf.append(z[38]).append(value).append(z[40]);
            }
            value = counts.get(17);
            if (null != value && value > 0) {
                if (0 == total)
                    total = value;
                buf.append(z[49]);
                String name = Messages.getText(z[44]);
                buf.append(buildLink(name, z[16], String.valueOf(17)));
                buf.append(z[38]).append(value).append(z[40]);
            }
            value = counts.get(22);
            if (null != value && value > 0) {
                if (0 == total)
                    total = value;
                buf.append(z[49]);
                String name = Messages.getText(z[41]);
                buf.append(buildLink(name, z[16], String.valueOf(22)));
                buf.append(z[38]).append(value).append(z[40]);
            }
            value = counts.get(131);
            if (null != value && value > 0) {
                if (0 == total)
                    total = value;
                buf.append(z[49]);
                String name = Messages.getText(z[50]);
                buf.append(buildLink(name, z[16], String.valueOf(131)));
                buf.append(z[38]).append(value).append(z[40]);
            }
            for (int i = 39; i <= 48; i++) {
                Integer count = counts.get(i);
                if (null != count && count > 0) {
                    if (0 == total)
                        total = count;
                    buf.append(z[49]);
                    buf.append(buildLink(source.getColumnName(i), z[16], String.valueOf(i)));
                    buf.append(z[38]).append(count).append(z[40]);
                }
            }
            for (int i = 140; i <= 149; i++) {
                Integer count = counts.get(i);
                if (null != count && count > 0) {
                    if (0 == total)
                        total = count;
                    buf.append(z[49]);
                    String name = source.getColumnName(i);
                    buf.append(buildLink(name, z[16], String.valueOf(i)));
                    buf.append(z[38]).append(count).append(z[40]);
                }
            }
            for (int i = 62; i <= 71; i++) {
                Integer count = counts.get(i);
                if (null != count && count > 0) {
                    if (0 == total)
                        total = count;
                    buf.append(z[49]);
                    String name = source.getColumnName(i);
                    buf.append(buildLink(name, z[16], String.valueOf(i)));
                    buf.append(z[38]).append(count).append(z[40]);
                }
            }
            // When the selected column has hits its count overrides the value picked above, so the
            // pager matches the column actually rendered.
            if (null != counts.get(column))
                total = counts.get(column);
            if (0 == mode) {
                Integer count = counts.get(6);
                if (null == count || count < 1)
                    mode = 1;
            }
        }
        buf.append(z[43]);
        return buf.toString();
    }

    // Mode 0 entry: a highlighted title link whose payload is the resource id, then an info line
    // with the plain title and the record's count between two message texts.
    private String buildRow(SearchHit hit) {
        ResourceRecord row = (ResourceRecord) hit.getItem();
        String title = row.getTitle().trim();
        String highlightedTitle = highlightAll(title, hit.getHighlights());
        StringBuffer linkBuf = new StringBuffer();
        linkBuf.append(indentTag(5));
        linkBuf.append(buildLink(highlightedTitle, z[11], row.getId().toString()));
        linkBuf.append(z[3]);
        StringBuffer infoBuf = new StringBuffer();
        infoBuf.append(indentTag(4));
        infoBuf.append(title).append(" ").append(Messages.getText(z[68])).append(" ").append(Integer.toString(row.getCount())).append(" ").append(Messages.getText(z[67]));
        infoBuf.append("");
        infoBuf.append(z[3]);
        // Delimiter before every entry except the first of the page; count is the per-render
        // counter reset by render.
        String delim = count++ > 0 ? z[36] : "";
        return delim + linkBuf + z[0] + infoBuf;
    }

    // Mode 1 entry: the heading link, the meta block and the action link, joined by the same
    // separator.
    private String buildDetail(SearchHit hit) {
        DataRecord record = (DataRecord) hit.getItem();
        String heading = buildHeading(hit, record);
        String table = buildMeta(record);
        String cell = buildAction(record);
        return heading + z[0] + table + z[0] + cell;
    }

    // Heading link for a data record: value 1 is the highlighted title and value 10 is the payload
    // that handleLink later looks up with findRowByName. It also advances count and adds the
    // delimiter, so every entry built through it is separated from the one before.
    private String buildHeading(SearchHit hit, DataRecord record) {
        String title = (String) record.getValue(1);
        title = title.trim();
        title = highlightAll(title, hit.getHighlights());
        StringBuffer linkBuf = new StringBuffer();
        linkBuf.append(indentTag(5));
        String link = buildLink(title, z[12], (String) record.getValue(10));
        linkBuf.append(link);
        linkBuf.append(z[3]);
        String delim = count++ > 0 ? z[36] : "";
        return delim + linkBuf;
    }

    // Action link whose payload is the record's value 10; handleLink resolves it and opens view 0
    // with loading set.
    private String buildAction(DataRecord record) {
        StringBuffer linkBuf = new StringBuffer();
        linkBuf.append(indentTag(4));
        linkBuf.append(buildLink(z[65], z[15], (String) record.getValue(10)));
        linkBuf.append(z[3]);
        return linkBuf.toString();
    }

    // Meta block: labels wrapped by wrapText, then values 2 and 3 formatted as dates, value 4 as
    // text and value 6 as a comment. Values 2 and 3 must be Dates and value 4 non-null, or
    // formatting throws.
    private String buildMeta(DataRecord record) {
        StringBuffer tableBuf = new StringBuffer();
        tableBuf.append(indentTag(4));
        tableBuf.append(wrapText(Messages.getText(z[8])));
        tableBuf.append(z[1]);
        Date date = (Date) record.getValue(2);
        tableBuf.append(dateFormat.format(date));
        tableBuf.append(z[7]);
        tableBuf.append(wrapText(Messages.getText(z[6])));
        tableBuf.append(z[1]);
        date = (Date) record.getValue(3);
        tableBuf.append(dateFormat.format(date));
        tableBuf.append(z[7]);
        tableBuf.append(wrapText(Messages.getText(z[2])));
        tableBuf.append(z[1]);
        tableBuf.append(record.getValue(4).toString());
        tableBuf.append(z[0]);
        tableBuf.append(wrapText(Messages.getText(z[5])));
        tableBuf.append(z[1]);
        // A null or empty comment is replaced by a message text, so this field is never left
        // blank.
        String comment = (String) record.getValue(6);
        if (null == comment || comment.length() < 1)
            comment = Messages.getText(z[4]);
        tableBuf.append(comment);
        tableBuf.append(z[3]);
        return tableBuf.toString();
    }

    // Mode 2 entry: the mode 1 meta block followed by value 184 with the search terms highlighted;
    // no action link is added.
    private String buildExtended(SearchHit hit) {
        DataRecord record = (DataRecord) hit.getItem();
        String heading = buildHeading(hit, record);
        StringBuffer meta = new StringBuffer(buildMeta(record));
        meta.append(z[0]);
        meta.append(indentTag(4));
        meta.append(wrapText(Messages.getText(z[21])));
        meta.append(z[1]);
        meta.append(highlightAll((String) record.getValue(184), hit.getHighlights()));
        meta.append(z[3]);
        return heading + z[0] + meta;
    }

    // Mode 3 entry: the heading only for the first cell of a record, then the column's name and
    // highlighted value.
    private String buildCell(SearchHit hit, boolean subsequent) {
        DataRecord record = (DataRecord) hit.getItem();
        String heading = null;
        if (!subsequent)
            heading = buildHeading(hit, record);
        String cell = buildValueCell(hit, record);
        return (null != heading ? heading : "") + cell;
    }

    // Mode 4 entry: the heading plus the date columns that buildColumns picks for the hit's first
    // id.
    private String buildCombined(SearchHit hit) {
        DataRecord record = (DataRecord) hit.getItem();
        String heading = buildHeading(hit, record);
        String table = buildColumns(hit, record);
        return heading + z[0] + table;
    }

    // Maps the hit's first id to up to three related columns and formats each value; groups 2, 17
    // and 22 give two dates and a Duration built from an Amount, 131 gives two dates, and the
    // single-column groups give one date.
    private String buildColumns(SearchHit hit, DataRecord record) {
        DataSource source = AppContext.getTableView().getDataSource();
        String firstName;
        String firstValue;
        String secondName;
        String secondValue;
        String thirdName;
        String thirdValue;
        switch (hit.getIds()[0]) {
            case 2:
                firstName = source.getColumnName(2);
                secondName = source.getColumnName(3);
                thirdName = source.getColumnName(4);
                firstValue = dateFormat.format(record.getValue(2));
                secondValue = dateFormat.format(record.getValue(3));
                thirdValue = new Duration((Amount) record.getValue(4)).toString();
                break;
            case 17:
                firstName = source.getColumnName(17);
                secondName = source.getColumnName(14);
                thirdName = source.getColumnName(13);
                firstValue = dateFormat.format(record.getValue(17));
                secondValue = dateFormat.format(record.getValue(14));
                thirdValue = new Duration((Amount) record.getValue(13)).toString();
                break;
            case 22:
                firstName = source.getColumnName(22);
                secondName = source.getColumnName(21);
                thirdName = source.getColumnName(20);
                firstValue = dateFormat.format(record.getValue(22));
                secondValue = dateFormat.format(record.getValue(21));
                thirdValue = new Duration((Amount) record.getValue(20)).toString();
                break;
            case 131:
                firstName = source.getColumnName(131);
                secondName = source.getColumnName(130);
                thirdName = "";
                firstValue = dateFormat.format(record.getValue(131));
                secondValue = dateFormat.format(record.getValue(130));
                thirdValue = "";
                break;
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
                firstName = source.getColumnName(hit.getIds()[0]);
                secondName = "";
                thirdName = "";
                firstValue = dateFormat.format(record.getValue(hit.getIds()[0]));
                secondValue = "";
                thirdValue = "";
                break;
            // Ids outside these groups produce no table, so the entry holds only the heading and
            // the separator.
            default:
                return "";
        }
        StringBuffer tableBuf = new StringBuffer();
        tableBuf.append(wrapText(firstName));
        tableBuf.append(z[1]);
        tableBuf.append(firstValue);
        // Empty second and third values are skipped, which is how the two-column and one-column
        // groups drop the unused pairs.
        if (!secondValue.equals("")) {
            tableBuf.append(z[7]);
            tableBuf.append(wrapText(secondName));
            tableBuf.append(z[1]);
            tableBuf.append(secondValue);
        }
        if (!thirdValue.equals("")) {
            tableBuf.append(z[7]);
            tableBuf.append(wrapText(thirdName));
            tableBuf.append(z[1]);
            tableBuf.append(thirdValue);
        }
        return tableBuf.toString();
    }

    // The hit's column name from the data source, then its value with highlights; the value is
    // cast to String, so this suits only text columns. The result starts with the same separator
    // used between the other blocks.
    private String buildValueCell(SearchHit hit, DataRecord record) {
        StringBuffer cellBuf = new StringBuffer();
        cellBuf.append(indentTag(4));
        int column = hit.getIds()[0];
        DataSource source = AppContext.getTableView().getDataSource();
        String name = source.getColumnName(column);
        cellBuf.append(wrapText(name));
        cellBuf.append(z[1]);
        cellBuf.append(highlightAll((String) record.getValue(column), hit.getHighlights()));
        cellBuf.append(z[3]);
        return z[0] + cellBuf;
    }

    // Applies highlightMatches once per String highlight, each pass working on the output of the
    // one before; Date highlights are ignored.
    private String highlightAll(String target, Vector highlights) {
        for (Object highlight : highlights) {
            if (highlight instanceof String)
                target = highlightMatches(target, (String) highlight);
        }
        return target;
    }

    // Wraps every case-insensitive occurrence of match in the start and end tags while keeping the
    // original casing of target; a null target yields an empty string.
    private String highlightMatches(String target, String match) {
        if (target == null)
            return "";
        String lowerTarget = target.toLowerCase();
        String lowerMatch = match.toLowerCase();
        StringBuffer highlighted = new StringBuffer(target);
        int startIndex = 0;
        String startTag = z[64];
        String endTag = z[63];
        int currentIndex;
        while ((currentIndex = lowerTarget.indexOf(lowerMatch, startIndex)) >= 0) {
            // The end tag goes in first so that currentIndex still points at the match when the
            // start tag is inserted.
            highlighted.insert(currentIndex + match.length(), endTag);
            highlighted.insert(currentIndex, startTag);
            // Skips past the match and both inserted tags so the same occurrence is not found
            // again. Example: a 3-character match at 5 with tags of lengths a and b resumes the
            // search at 5 + a + 3 + b.
            startIndex = currentIndex + startTag.length() + match.length() + endTag.length();
            // Recomputed because the insertions shifted all later text; searching the old
            // lowercase copy would give stale offsets.
            lowerTarget = highlighted.toString().toLowerCase();
        }
        return highlighted.toString();
    }

    // Prefix for an indented block followed by its level; callers pass 5 for headings and 4 for
    // detail lines.
    private String indentTag(int indent) {
        return z[62] + Integer.toString(indent) + "";
    }

    // Assembles a link from fixed pieces: the reference and the third argument are written first
    // and the first argument last. The reference constants that callers pass are the same prefixes
    // handleLink tests.
    private String buildLink(String target, String reference, String text) {
        StringBuffer linkBuf = new StringBuffer();
        linkBuf.append(z[20]);
        linkBuf.append("");
        linkBuf.append(reference);
        linkBuf.append("");
        linkBuf.append(text);
        linkBuf.append("");
        linkBuf.append("");
        linkBuf.append(target);
        linkBuf.append(z[19]);
        return linkBuf.toString();
    }

    // Surrounds a label with the two fixed pieces used for every field name.
    private String wrapText(String target) {
        StringBuffer buf = new StringBuffer(target);
        buf.insert(0, z[18]);
        buf.append(z[17]);
        return buf.toString();
    }

    public Vector<SearchHit> getRows() {
        return rows;
    }

    // Only ACTIVATED events act; the navigator first moves to the clicked link's start offset so
    // keyboard selection follows mouse clicks.
    public void hyperlinkUpdate(final HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            final Element e = event.getSourceElement();
            linkNavigator.select(this, e.getStartOffset());
            handleLink(event.getDescription());
        }
    }

    // Dispatches on the link prefix, with the payload taken from index onward; a non-positive
    // index ends the call. Each branch returns once handled, so the first matching prefix wins.
    private void handleLink(final String link) {
        int index = link.indexOf("") + 1;
        String payload = link.substring(index, link.length());
        if (index <= 0)
            return;
        // Resource link: the payload is a resource id, passed to view 2 as a one-element vector.
        if (link.startsWith(z[11])) {
            Vector ids = new Vector(1);
            ids.add(Integer.valueOf(payload));
            AppContext.showView(2, ids);
            return;
        }
        // Heading link: the record is found by name and shown in view 5 through the shared
        // detailModel.
        if (link.startsWith(z[12])) {
            DataRecord record = AppContext.getTableView().getDataSource().findRowByName(payload);
            detailModel.setRecord(record);
            AppContext.showView(5, new LaunchData(detailModel, detailModel.getPosition()));
            return;
        }
        if (link.startsWith(z[16])) {
            // Group link from the summary: the payload id decides the new mode, and the same rows
            // are shown again in view 7 under that mode.
            int newColumn = Integer.parseInt(payload);
            int newMode = 0;
            // Example: 6 gives mode 0, 1 gives mode 1 and 184 gives mode 2, each with column -1;
            // 150 to 179 give mode 3 and the listed date ids give mode 4, both keeping the id as
            // column. Any other id falls to mode 0 with the id kept.
            switch (newColumn) {
                case 1:
                    newColumn = -1;
                    newMode = 1;
                    break;
                case 2:
                case 3:
                case 14:
                case 17:
                case 21:
                case 22:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 130:
                case 131:
                case 140:
                case 141:
                case 142:
                case 143:
                case 144:
                case 145:
                case 146:
                case 147:
                case 148:
                case 149:
                    newMode = 4;
                    break;
                case 6:
                    newColumn = -1;
                    newMode = 0;
                    break;
                case 150:
                case 151:
                case 152:
                case 153:
                case 154:
                case 155:
                case 156:
                case 157:
                case 158:
                case 159:
                case 160:
                case 161:
                case 162:
                case 163:
                case 164:
                case 165:
                case 166:
                case 167:
                case 168:
                case 169:
                case 170:
                case 171:
                case 172:
                case 173:
                case 174:
                case 175:
                case 176:
                case 177:
                case 178:
                case 179:
                    newMode = 3;
                    break;
                case 184:
                    newColumn = -1;
                    newMode = 2;
                    break;
                default:
                    break;
            }
            AppContext.showView(7, new SearchHitsPage(rows, newMode, newColumn));
            return;
        }
        // Recent-search link: runs the stored term again with the configured date order and opens
        // the hits from the first page, or shows an alert when nothing is found.
        if (link.startsWith(z[14])) {
            String dateOrder = Settings.getValue(z[13]);
            Vector results = AppContext.getCurrentQuery().search(payload, 0, DateFormats.parseDateOrder(dateOrder), AppContext.getDocument());
            if (results.size() != 0) {
                AppContext.showView(7, new SearchHitsPage(results, 0, -1));
            } else {
                AppLog.showAlert(z[9]);
            }
            return;
        }
        // Pager link: the payload is the target page number, and rows, mode and column stay the
        // same.
        if (link.startsWith(z[10])) {
            AppContext.showView(7, new SearchHitsPage(rows, this.mode, this.column, Integer.parseInt(payload)));
            return;
        }
        if (link.startsWith(z[15])) {
            DataRecord record = AppContext.getTableView().getDataSource().findRowByName(payload);
            // Set only for the duration of showView, so code triggered by opening view 0 can tell
            // through isLoading that an action link started it.
            loading = true;
            AppContext.showView(0, record);
            loading = false;
        }
    }

    // Reports whether handleLink is opening a record in view 0 at this moment.
    public static boolean isLoading() {
        return loading;
    }

    // Only key presses are handled; released and typed events are ignored.
    public void keyPressed(KeyEvent e) {
        handleKey(e);
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    // Enter follows the selected link, up and left step back, right and down step forward, and any
    // other key does nothing.
    private void handleKey(final KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                // Reads the selected link's target, so Enter goes through the same dispatch as a
                // mouse click.
                handleLink(linkNavigator.getLinks().elementAt(linkNavigator.getIndex()).getTarget());
                break;
            case KeyEvent.VK_UP:
            case KeyEvent.VK_LEFT:
                linkNavigator.movePrevious(this);
                break;
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
                linkNavigator.moveNext(this);
                break;
        }
    }
}
