/*
 * Reads, adds, replaces and deletes annotations by working directly on the map that
 * ShadowDataFileManager holds, keyed by task uid. Changes stay in memory until the manager's save
 * writes them out.
 */
package com.brabeza.spv.data.shadowData;

import java.util.Vector;

/**
 * Reads and changes the annotations of the loaded schedule (kept in memory by ShadowDataFileManager).
 */
public class AnnotationsUtils
{
    /**
     * Returns null when the uid has no annotations, because deleteAnnotation drops the key once a
     * list empties.
     */
    public static Vector getAnnotations(int uid)
    {
        return ShadowDataFileManager.getInstance().getAnnotations().get(Integer.valueOf(uid));
    }

    public static Annotation findAnnotation(Integer uid)
    {
        Vector<Annotation> list = ShadowDataFileManager.getInstance().getAnnotations().get(uid);
        // Gives the first annotation in insertion order, or null when the uid has none.
        return null == list || list.isEmpty() ? null : list.get(0);
    }

    // id 0 adds a new annotation, any other id replaces that annotation
    public static void addAnnotation(String type, String note, int uid, long id)
    {
        ShadowDataFileManager manager = ShadowDataFileManager.getInstance();
        Vector<Annotation> list = manager.getAnnotations().get(Integer.valueOf(uid));
        if (null == list)
        {
            list = new Vector<Annotation>();
            manager.getAnnotations().put(Integer.valueOf(uid), list);
        }
        if (id == 0)
        {
            // A new annotation takes the next id from the manager, one above the largest id read
            // or issued so far.
            list.add(new Annotation(manager.nextId(), uid, type, note));
            return;
        }
        // Every annotation with a matching id is replaced with the new type and note, keeping its
        // id; an unknown id leaves the list's annotations as they are.
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getId() == id)
                list.set(i, new Annotation(id, uid, type, note));
        }
    }

    public static void deleteAnnotation(Integer uid, long id)
    {
        Vector<Annotation> list = ShadowDataFileManager.getInstance().getAnnotations().get(uid);
        if (null == list)
            return;
        // Walks backwards so that removing an entry does not shift an entry that has not been
        // checked yet.
        for (int i = list.size() - 1; i >= 0; i--)
        {
            if (list.get(i).getId() == id)
                list.remove(i);
        }
        // Dropping the empty list keeps getAnnotations and findAnnotation returning null for a uid
        // with no notes.
        if (list.isEmpty())
            ShadowDataFileManager.getInstance().getAnnotations().remove(uid);
    }
}
