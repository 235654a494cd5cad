/*
 * Keeps the annotations and timeline state of the loaded schedule in memory and stores them in an
 * XML file beside the schedule rather than in it. receive runs when a schedule loads: it clears
 * the old state, derives the file from the schedule's path and fills the map and TimelineData from
 * it. AnnotationsUtils changes the map in place and save writes everything back. write and read
 * map objects to elements by reflection, so a class's field names are its attribute names.
 */
package com.brabeza.spv.data.shadowData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.brabeza.ScheduleDocument;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataReceiver;
import com.brabeza.ui.AppLog;
import com.brabeza.ui.Orientation;
import com.brabeza.ui.Settings;

/**
 * Keeps what the user adds to a schedule without touching the schedule file (annotations, timeline state)
 * in a separate XML file of the program's data directory, named from the schedule's path.
 * Every element stands for an object, its attributes for the object's fields.
 */
public class ShadowDataFileManager implements DataReceiver
{
    /**
     * Created on the first getInstance call and then shared.
     */
    private static ShadowDataFileManager instance = null;

    /**
     * Keyed by task uid; each list holds that task's annotations in the order they were added or
     * read.
     */
    private final HashMap<Integer, Vector<Annotation>> annotations = new HashMap<Integer, Vector<Annotation>>();
    private TimelineData timelineData = null;
    private File file = null;
    /**
     * Largest annotation id seen, so nextId gives 1 after a reset and continues above every id
     * read from the file.
     */
    private long lastId = 0;

    public static ShadowDataFileManager getInstance()
    {
        if (null == instance)
            instance = new ShadowDataFileManager();
        return instance;
    }

    HashMap<Integer, Vector<Annotation>> getAnnotations()
    {
        return annotations;
    }

    long nextId()
    {
        return ++lastId;
    }

    public TimelineData getTimelineData()
    {
        return timelineData;
    }

    public void setTimelineData(TimelineData data)
    {
        timelineData = data;
    }

    // reads the shadow data of the schedule just loaded, or starts empty
    @Override
    public void receive(ScheduleDocument data)
    {
        // State is reset first so a schedule without a shadow file starts with no annotations or
        // timeline data.
        annotations.clear();
        timelineData = null;
        lastId = 0;
        String path = AppContext.getCurrentFile();
        // The name is the hexadecimal hash of the absolute path, so a given path always maps to
        // the same file; a hash of -1 gives the name ffffffff.
        file = null == path ? null : new File(Settings.getDataDirectory() + Integer.toHexString(new File(path).getAbsolutePath().hashCode()));
        // No current file, or no shadow file yet, leaves the empty state; file stays set in the
        // second case so a later save creates it.
        if (null == file || !file.isFile())
            return;
        try
        {
            // Only the root's direct children are read; elements named after neither class are
            // passed over.
            Element root = new SAXBuilder().build(file).getRootElement();
            for (Object child : root.getChildren())
            {
                Element element = (Element) child;
                if (element.getName().equals(Annotation.class.getSimpleName()))
                {
                    Annotation annotation = (Annotation) read(element, new Annotation());
                    Vector<Annotation> list = annotations.get(Integer.valueOf(annotation.getUid()));
                    if (null == list)
                    {
                        list = new Vector<Annotation>();
                        annotations.put(Integer.valueOf(annotation.getUid()), list);
                    }
                    list.add(annotation);
                    // An annotation without an id attribute reads as id 0 and leaves lastId
                    // unchanged.
                    lastId = Math.max(lastId, annotation.getId());
                }
                else if (element.getName().equals(TimelineData.class.getSimpleName()))
                    timelineData = (TimelineData) read(element, new TimelineData());
            }
        }
        catch (Exception e)
        {
            // Any parse or conversion failure drops what was read; file stays set, so a later save
            // writes the current memory state to it.
            AppLog.error(file.getPath() + ' ' + e);
            annotations.clear();
            timelineData = null;
        }
    }

    /**
     * Writes every annotation and the timeline data into a new document, replacing the file; a
     * null file means no schedule path, so nothing is written.
     */
    public void save() throws ShadowDataFileException
    {
        if (null == file)
            return;
        try
        {
            Element root = new Element(ShadowDataFileManager.class.getSimpleName());
            // Annotations come out grouped by uid in the map's iteration order, not by id.
            for (Vector<Annotation> list : annotations.values())
            {
                for (Annotation annotation : list)
                    root.addContent(write(annotation));
            }
            if (null != timelineData)
                root.addContent(write(timelineData));
            OutputStream out = new FileOutputStream(file);
            try
            {
                new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            // Any failure, from reflection to the write, reaches the caller as a
            // ShadowDataFileException carrying the path and the cause.
            throw new ShadowDataFileException(file.getPath() + ' ' + e, e);
        }
    }

    /**
     * Turns each instance field into an attribute named after the field, using the element name
     * read later to choose the class.
     */
    private static Element write(Object object) throws IllegalAccessException
    {
        Element element = new Element(object.getClass().getSimpleName());
        for (Field field : object.getClass().getDeclaredFields())
        {
            // Static fields are skipped so constants are not stored as data.
            if (Modifier.isStatic(field.getModifiers()))
                continue;
            field.setAccessible(true);
            Object value = field.get(object);
            // Dates are stored as milliseconds, which read turns back into a Date.
            if (value instanceof Date)
                value = Long.valueOf(((Date) value).getTime());
            // An Integer array becomes a comma list, for example {3, 7} becomes "3,7", and an
            // empty array gives an empty attribute.
            if (value instanceof Integer[])
            {
                StringBuilder ids = new StringBuilder();
                for (Integer id : (Integer[]) value)
                    ids.append(ids.length() > 0 ? "," : "").append(id);
                value = ids;
            }
            // Null fields get no attribute, and read then leaves the field at its initial value.
            if (null != value)
                element.setAttribute(field.getName(), value.toString());
        }
        return element;
    }

    /**
     * Fills the given fresh object from the element's attributes and returns it; a field without
     * an attribute keeps its initial value.
     */
    private static Object read(Element element, Object object) throws IllegalAccessException
    {
        for (Field field : object.getClass().getDeclaredFields())
        {
            String text = element.getAttributeValue(field.getName());
            if (Modifier.isStatic(field.getModifiers()) || null == text)
                continue;
            field.setAccessible(true);
            // int, long, Date, Orientation and Integer array fields are converted; any other field
            // is set from the text as is.
            Class type = field.getType();
            if (type == int.class)
                field.setInt(object, Integer.parseInt(text));
            else if (type == long.class)
                field.setLong(object, Long.parseLong(text));
            else if (type == Date.class)
                field.set(object, new Date(Long.parseLong(text)));
            else if (type == Orientation.class)
                field.set(object, Orientation.valueOf(text));
            else if (type == Integer[].class)
            {
                // An empty attribute needs its own case: splitting it would give one empty part,
                // which Integer.valueOf cannot parse.
                String[] parts = text.length() == 0 ? new String[0] : text.split(",");
                Integer[] ids = new Integer[parts.length];
                for (int i = 0; i < parts.length; i++)
                    ids[i] = Integer.valueOf(parts[i]);
                field.set(object, ids);
            }
            else
                field.set(object, text);
        }
        return object;
    }
}
