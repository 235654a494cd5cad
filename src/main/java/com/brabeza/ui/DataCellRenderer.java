/*
 * Renders each cell of a JTable backed by a DataSource. Every call resets the shared label state,
 * maps view indices to model indices and picks font and colour: first from the catalog's style for
 * that cell, otherwise from a row style chosen by priority. It then formats the value by the
 * column's data type (duration, number) or by specific model column numbers; for column 190 it
 * returns a separate icon panel with a combined tooltip. Fonts come from a static cache keyed by
 * name, style and size. Icons, indicator labels, the text buffer and the base font are static and
 * shared by every instance.
 */
package com.brabeza.ui;

import com.brabeza.spv.DataSource;
import com.brabeza.spv.AppContext;
import com.brabeza.CellStyle;
import com.brabeza.Catalog;
import com.brabeza.ColumnInfoRegistry;
import com.brabeza.DataRecord;
import com.brabeza.DecimalFormatter;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The class defines cell coloring, display, and styling.
 * See {@link #getTableCellRendererComponent}
 */

public class DataCellRenderer extends DefaultTableCellRenderer {

    /**
     * Data model (with data).
     */
    private DataSource model   = null;

    /**
     * Fixed colours set in the constructor; the catalog and row styles later replace only the
     * foreground, never these backgrounds.
     */
    private Color       unselectedBackground;
    private Color       selectedBackground;
    private Color       foregroundColor;

    /**
     * Loaded once at class initialisation from the install directory plus entries of the strings
     * table; column 1 shows one of them per row.
     */
    public static final ImageIcon defaultIcon;
    public static final ImageIcon checkedIcon;
    public static final ImageIcon uncheckedIcon;

    /**
     * Static initialisers run in textual order, so this table is filled before the icon block
     * below and the indicator label fields near the end read it.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
                decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
                decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
                decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
                decode( "" )
        };
    }

    static {
        defaultIcon = new ImageIcon(
                AppSettings.getInstallDir() +
                        strings[ 15 ] );
        checkedIcon = new ImageIcon(
                AppSettings.getInstallDir() +
                        strings[ 17 ] );
        uncheckedIcon = new ImageIcon(
                AppSettings.getInstallDir() +
                        strings[ 18 ] );
    }

    /**
     * Decodes an obfuscated string literal.
     *
     * @param encoded encoded text.
     * @return decoded, interned text.
     */
    private static String decode( String encoded ) {
        // Without this early return the do-while below would read chars[0] of an empty array.
        if( encoded.length() == 0 ) return encoded;
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            // The key cycles every five positions; for example, index 7 gives 7 % 5 = 2, so key
            // 59. XOR with the same key restores the input, and interning lets equal results share
            // one instance.
            switch( index % 5 ) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[ index ] = (char)( chars[ index ] ^ key );
            index++;
        } while( index < chars.length );
        return new String( chars ).intern();
    }

    /**
     * Creates default data cell renderer.
     *
     * @param model data model to render.
     */
    public DataCellRenderer( DataSource model )
    {
        // The model answers every row lookup; the table supplies only view-to-model column
        // conversion.
        this.model = model;

        // Unselected cells are white and selected ones (220, 220, 255). Text starts black.
        // baseFont is static, so each new renderer replaces it for all instances.
        this.unselectedBackground = Color.WHITE;
        this.selectedBackground = new Color( 220, 220, 255 );
        this.foregroundColor = Color.BLACK;

        // default base font
        baseFont = new Font( AppSettings.getFont().getName(), Font.PLAIN, getFont().getSize() );
    }

    /**
     * Renders one cell.
     *
     * @param table a table the cell belongs to
     * @param value cell value
     * @param selected true if the cell is selected
     * @param focused true if the cell has focus
     * @param row row index
     * @param column column index
     * @return component which should be displayed in the cell
     */
    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean selected,
            boolean focused,
            int row,
            int column )
    {
        boolean debug = TablePanel.verbose;

        // The superclass sets the default text from value, the colours and the focus border; later
        // steps override parts of that.
        super.getTableCellRendererComponent( table, value, selected, focused, row, column );

        // A negative index has no model row to look up, so the cell is blanked before the model is
        // touched.
        if( row < 0 || column < 0 ) {
            setText( "" );
            return this;
        }

        // One renderer paints every cell, so the icon, tooltip and shared text buffer from the
        // previous cell are cleared first.
        setIcon( null );
        setToolTipText( null );
        textBuffer.setLength( 0 );

        // background depends on selection
        if( selected ) {
            setBackground( selectedBackground );
            if( debug ) setBackground( unselectedBackground );
        }
        else {
            setBackground( unselectedBackground );
        }
        // base font fit table; it does not have style
        setFont( baseFont );
        setForeground( foregroundColor );

        // From here on row and column are model indices; the catalog lookup, ColumnInfoRegistry
        // and the column switch below all expect model numbering.
        row = model.toModelRow( row );
        column = table.convertColumnIndexToModel( column );
        DataRecord rowInfo = model.getRow( row );
        // A missing record leaves the superclass text with base font and colours.
        if( rowInfo == null ) {
            return this;
        }
        boolean isRowExpandable = model.isExpandable( row );

        //--- get catalog cell style -------------------------------

        Catalog catalog = AppContext.getCurrentTab().getCatalog();

        // Stays null unless a catalog exists and holds a style for this model column and the
        // record's unique id.
        CellStyle catalogStyle = null;
        if( null != catalog ) {
            catalogStyle = catalog.getCellStyle(
                    column,
                    rowInfo.getUniqueId() );
        }
        if( null != catalogStyle ) {
            // Expandable rows are forced bold even when the catalog style is not bold.
            int flags = 0;
            if( catalogStyle.isBold() || model.isExpandable( row ) )
                flags |= Font.BOLD;
            if( catalogStyle.isItalic() ) {
                flags |= Font.ITALIC;
            }
            if( catalogStyle.isUnderline() ) {
            }

            // A style whose font name equals strings[2] takes the application font's name instead.
            String catStyleName = catalogStyle.getFontName();
            // font name
            if( catStyleName.equals( strings[ 2 ] ) ) {
                catStyleName = AppSettings.getFont().getName();
            }
            setFont( findFont( catStyleName, flags, catalogStyle.getFontSize() ) );
            setForeground( catalogStyle.getColor() );
        }

        //--- get cell row style -----------------------------------

        if( null == catalogStyle || debug ) {
            // Defaults apply when no catalog exists. Otherwise, with verbose off, the first
            // matching row state wins in this order: marked (attribute 191), expandable, milestone
            // (11), critical (189), else normal. For example, a row that is both marked and a
            // milestone gets the marked style. Each attribute is unboxed, so it must be a non-null
            // Boolean.
            if( isRowExpandable ) {
                catalogStyle = Catalog.DEFAULT_EXPANDABLE_STYLE;
            }
            else {
                catalogStyle = Catalog.DEFAULT_STYLE;
            }

            // The label lets each matching branch break out and skip the lower-priority checks.
            rowStyle:
            if( null != catalog ) {
                if( (Boolean)rowInfo.getAttribute( 191 ) ) {
                    catalogStyle = catalog.getMarkedStyle();
                    if( !debug ) break rowStyle;
                }
                if( isRowExpandable ) {
                    catalogStyle = catalog.getExpandableStyle();
                    if( !debug ) break rowStyle;
                }
                if( (Boolean)rowInfo.getAttribute( 11 ) ) {
                    catalogStyle = catalog.getMilestoneStyle();
                    if( !debug ) break rowStyle;
                }
                if( (Boolean)rowInfo.getAttribute( 189 ) ) {
                    catalogStyle = catalog.getCriticalStyle();
                    if( debug )
                        catalogStyle = catalog.getNormalStyle();
                }
                else {
                    catalogStyle = catalog.getNormalStyle();
                }
            }

            // The size passed here is raised by 3 inside findFont.
            setFont( findFont(
                    catalogStyle.getFontName(),
                    styleFlags
                            (
                                    catalogStyle.isItalic(),
                                    catalogStyle.isBold()
                            ),
                    catalogStyle.getFontSize() ) );
            setForeground( catalogStyle.getColor() );
        }

        //--- special processing -----------------------------------

        setHorizontalAlignment(
                model.getColumn(
                        column
                ).getAlignment().getJLableAlign()
        );

        // DURATION and NUMBER columns return from this switch; other data types go on to the
        // per-column switch below.
        switch( ColumnInfoRegistry.getColumnInfo( column ).getDataType() ) {
            case DURATION:
                // The value must be a Duration. In column 4, rows whose attribute 61 equals true
                // get an extra literal appended.
                textBuffer.append( ((Duration)value).getText() );

                if( column == 4 &&
                        rowInfo.getAttribute(
                                61
                        ).equals( true ) ) {
                    textBuffer.append( "" );
                }

                setText( textBuffer.toString() );
                return this;
            case NUMBER:
                // A null or NaN value, or a missing document format, keeps the text the superclass
                // set.
                NumberFormat numberFormat = AppContext.getDocument().getNumberFormat();
                Double rowValue = (Double)value;
                if( null != rowValue  && !rowValue.isNaN() ) {
                    if( numberFormat != null ) {
                        setText( numberFormat.format( (rowValue).doubleValue() ) );
                    }
                }
                return this;
        }

        //--- put some cells in color ------------------------------

        switch( column ) {
            // Columns 185 to 187 keep the superclass text and are drawn in blue.
            case 185:
            case 186:
            case 187:
                setForeground( Color.BLUE );
                return this;
            case 184:
                // A non-empty note switches to the application font and shows the trimmed note as
                // tooltip; an empty or null note leaves the cell as set above.
                String note = (String)value;
                if( note != null && note.length() > 0 ) {
                    setFont( AppSettings.getFont() );
                    setToolTipText( note.trim() );
                }
                return this;
            case 1:
                // The name is read from the model, not from value, and must be non-null because it
                // is trimmed.
                String taskName = (String)model.getRowValue( row, column );
                setToolTipText( taskName.trim() );
                if( isRowExpandable ) {
                    // Expandable rows show the checked or unchecked icon according to isRowActive;
                    // other rows show the default icon.
                    setIcon( model.isRowActive( row ) ?
                            DataCellRenderer.checkedIcon :
                            DataCellRenderer.uncheckedIcon );
                    if( debug )
                        setIcon( DataCellRenderer.defaultIcon );
                } else {
                    setIcon( DataCellRenderer.defaultIcon );
                }

                // Model column 8 gives the nesting depth; each level indents by 10 pixels, so
                // depth 3 gives a 30-pixel left border and a missing value gives none.
                int indentLevel = 0;
                Integer indentLevelValue = (Integer)model.getRowValue( row, 8 );
                if( indentLevelValue != null ) {
                    indentLevel = indentLevelValue.intValue();
                }

                setBorder(  BorderFactory.createEmptyBorder(
                        0, indentLevel *10, 0, 0 ) );
                return this;
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
                // Twenty model columns, 98 to 117, share a formatter built from pattern
                // strings[12] with '.' and ','. Null or NaN keeps the superclass text.
                Double rowValue2 = (Double) value;
                if( null != rowValue2  && !rowValue2.isNaN() )
                    setText( new DecimalFormatter(
                            strings[ 12 ], '.', ',' ).format(
                            (rowValue2 ) ) );
                return this;
            case 6: {
                // Only the tooltip changes; the visible text stays as the superclass set it.
                String resourceNames = (String)model.getRowValue( row, column );
                if( resourceNames != null ) {
                    setToolTipText( resourceNames.trim() );
                }
            }
                return this;
            case 9:
            case 139:
                // Text comes from the model row value rather than the value the table passed in.
                setText( (String)model.getRowValue( row, column ) );
                return this;
            case 190: {
                // The task counts as complete only when attribute 5 is exactly 100.
                boolean complete = (
                        ((Integer)rowInfo.getAttribute( 5 )).intValue() == 100 );

                String constraintType = (String)model.getRowValue( row, 25 );
                Date constraintDate = (Date)model.getRowValue( row, 24 );
                String notes = (String)model.getRowValue( row, 184 );
                // Model column 185 is used when it is non-empty; otherwise column 186 is used.
                String hyperlink = (String)model.getRowValue( row, 185 );
                if( null==hyperlink || hyperlink.length()<1 ) {
                    hyperlink = (String)model.getRowValue( row, 186 );
                }
                Annotation annotation = AnnotationsUtils.findAnnotation( rowInfo.getTask().getUniqueID() );

                // When nothing would produce an icon, the label itself is returned with the
                // superclass text.
                if(     !complete
                        && (null==constraintType || null==constraintDate)
                        && null==constraintDate
                        && ( null==notes ||  notes.length()<1 )
                        && ( null==hyperlink ||  hyperlink.length()<1 )
                        && rowInfo.hasWarning()!=Boolean.TRUE
                        && null==annotation
                ) {
                    return this;
                }

                // A fresh panel is built on each call. Icons go in a fixed order: complete,
                // constraint, notes, hyperlink, warning, annotation.
                JPanel panel = new JPanel();
                panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
                panel.setBackground( Color.WHITE );
                StringBuffer tooltip = new StringBuffer();
                if( complete ) {
                    // The labels are static and shared; adding one to this panel removes it from
                    // any earlier parent, because a Swing component has one parent.
                    panel.add( completeLabel );
                    // The completion tooltip uses the finish date from model column 3.
                    Date finish = (Date)model.getRowValue( row, 3 );
                    tooltip.append( Messages.getText( strings[ 11 ] ) )
                            .append( " " )
                            .append(DateFormats.formatWithLocalPattern( finish ))
                            .append( "" );
                }
                if( null!=constraintType && null!=constraintDate ) {
                    panel.add( constraintLabel );
                    appendText( tooltip,
                            Messages.getText( strings[ 7 ] ) + " " +
                            "" + constraintType + ""  + " " +
                            Messages.getText( strings[ 8 ] ) + " " +
                            DateFormats.formatWithLocalPattern( constraintDate ) + "" );
                }
                if( null!=notes && notes.length()>0 ) {
                    panel.add( notesLabel );
                    // Notes are cut to 200 characters, and strings[9] is appended when the cut
                    // text is exactly 200 long. For example, a 350-character note becomes its
                    // first 200 characters plus strings[9], while a 150-character note is kept
                    // whole. Only the first newline is then removed.
                    StringBuffer wrapped = new StringBuffer(
                            notes.substring(
                                    0,
                                    Math.min( notes.length(), 200 ) ) );
                    if( wrapped.length()==200 ) {
                        wrapped.append( strings[ 9 ] );
                    }
                    int newline = wrapped.indexOf( "\n" );
                    if( newline > -1 )
                        wrapped.deleteCharAt( newline );
                    wrapped.insert( 0, Messages.getText( strings[ 3 ] ) + strings[ 4 ] + "" );
                    wrapped.append( "" );
                    appendText( tooltip, wrapped.toString() );
                }
                if( null!=hyperlink && hyperlink.length()>0 ) {
                    panel.add( hyperlinkLabel );
                    appendText( tooltip, Messages.getText( strings[ 6 ] ) + strings[ 4 ] + hyperlink );
                }
                // Compared by identity with Boolean.TRUE, so only a Boolean true result adds the
                // warning icon and text.
                if( rowInfo.hasWarning()==Boolean.TRUE ) {
                    panel.add( warningLabel );
                    appendText( tooltip,
                            Messages.getText( strings[ 1 ] ) + " " +
                                    "" + rowInfo.getWarningText() + "" );
                }
                if( null!=annotation ) {
                    appendText( tooltip,
                            Messages.getText( strings[ 10 ] ) + strings[ 4 ] +
                                    (null!=annotation.getDescription() ? annotation.getDescription() : "" ) );
                    // The annotation icon is chosen by annotation type through AnnotationDialog.
                    panel.add( new JLabel( AnnotationDialog.getIcon( annotation.getType() )));
                }

                // The tooltip goes on the panel, which is the component Swing shows for this cell.
                panel.setToolTipText( tooltip.toString() );
                panel.setBorder( BorderFactory.createEmptyBorder() );

                return panel;
            }
        } // switch

        // Remaining cells keep the superclass text, except Date values whose class name ends with
        // strings[5], which get the local date pattern.
        String className = null;
        if( value != null && value.getClass() != null ) {
            className = value.getClass().getName();
        }
        if( className != null && className.endsWith(
        	strings[ 5 ] ) && value instanceof Date )
        {
            setText( DateFormats.formatWithLocalPattern( (Date)value ) );
        }

        return this;
    } // getTableCellRendererComponent

    /**
     * Created at class initialisation, after the strings table, from image paths under the install
     * directory.
     */
    private static JLabel completeLabel  = new JLabel( new ImageIcon(
            AppSettings.getInstallDir() +
                    strings[ 16 ] ) );

    private static JLabel constraintLabel      = new JLabel( new ImageIcon(
            AppSettings.getInstallDir() +
                    strings[ 14 ] ) );

    private static JLabel notesLabel      = new JLabel( new ImageIcon(
            AppSettings.getInstallDir() +
                    strings[ 13 ] ) );

    private static JLabel hyperlinkLabel     = new JLabel( new ImageIcon(
            AppSettings.getInstallDir() +
                    strings[ 20 ] ) );

    private static JLabel warningLabel   = new JLabel( new ImageIcon(
            AppSettings.getInstallDir() +
                    strings[ 19 ] ) );

    /**
     * Adds a line to the tooltip text.
     *
     * @param buf target tooltip buffer.
     * @param str text to add.
     */
    private void appendText(
            StringBuffer buf, String str )
    {
        // The strings[0] separator goes only between entries, so the first entry has none; every
        // entry is trimmed.
        if( buf.length() > 0 ) {
            buf.append( strings[ 0 ] );
        }
        buf.append( str.trim() );
    }

    /** Base table font, predefined. */
    private static Font baseFont     = null;

    /**
     * Gets a font from cache, creating and caching it when missing.
     *
     * @param fontName font name.
     * @param style style.
     * @param fontSize size.
     * @return cached or newly created font.
     */
    private Font findFont( String fontName, int style, int fontSize ) {
        // The size is raised by 3 before both lookup and creation, so cached fonts hold the raised
        // size; a style size of 10 yields a 13-point font. The cache is searched linearly for a
        // match on name, style and size, and a miss creates a font and appends it.
        boolean debug = TablePanel.verbose;
        fontSize += 3;
        Font font = null;

        for( Iterator iter = fontCache.iterator();
             iter.hasNext();
        ) {
            font = (Font)iter.next();

            if( debug ) {
                fontCache.add( font );
                return font;
            }
            if(     font.getName().equals( fontName ) &&
                    font.getStyle() == style &&
                    font.getSize() == fontSize ) {
                return font;
            }
        }
        font = new Font( fontName, style, fontSize );
        fontCache.add( font );
        return font;
    }

    /** Font cache. */
    private static LinkedList<Font> fontCache = new LinkedList<Font>();

    /**
     * Creates 0, 1 or 2 flags from two boolean values.
     *
     * @param italic -- italic.
     * @param bold -- bold.
     * @return 0, 1 or 2; or 3 in combination.
     */
    private int styleFlags( boolean italic, boolean bold ) {
        // Font.BOLD is 1 and Font.ITALIC is 2, so bold alone gives 1, italic alone 2, both 3 and
        // neither 0 (plain).
        int flags = 0;

        if( italic ) {
            flags |= Font.ITALIC;
        }
        if( bold ) {
            flags |= Font.BOLD;
        }

        return flags;
    }

    /**
     * Shared by all instances; it is cleared on each render and filled only by the duration
     * branch.
     */
    private static StringBuffer textBuffer = new StringBuffer();

}
