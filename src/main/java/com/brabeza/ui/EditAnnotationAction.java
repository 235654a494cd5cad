/*
 * Runs the annotation dialog for one record and applies its outcome: result 1 adds an annotation
 * with the dialog's type, note and id under the record's task id, and result 3 asks for
 * confirmation and deletes the annotation with the dialog's id. After a change the shadow data
 * file is saved and the owning table reloaded; a failed save is logged with a prefix taken from
 * strings, and the table is then not reloaded.
 */
package com.brabeza.ui;

import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;
import com.brabeza.spv.data.shadowData.ShadowDataFileException;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditAnnotationAction extends AbstractAction
{
	private static final String strings[];
	/**
	 * Fills the three slots of strings in three passes of one loop, each XOR-ing every character
	 * with a key chosen by its position modulo 5; the switch on index moves to the next slot and
	 * ends the loop after the third pass.
	 */
	static
	{
		String a[] = new String[3];
		int arrayIndex = 0;
		
		{
			String tmp = "";
	    	boolean decodeTmp = true; 
	    	boolean updateTmpIndex = false; 
	    	int index = -1; 
	    	do {
				char[] in = tmp.toCharArray();
		    	char[] out = in;
		    	int counter = in.length;
		    	int p = 0; 
		    	while (decodeTmp) {
			    	for (int i = p; i < counter; i++) {
			    		char c = in[i];
			    		int v = 0x56;
			    		switch (p % 5) { 
			    			case 0: v = 0x44; break;
			    			case 1: v = 0x37; break;
			    			case 2: v = 0x7d; break;
			    			case 3: v = 0x7d; break;
			    			case 4: v = 0x56; break;
			    		}
			    		out[i] = (char)(c ^ v);
			    		p++;
			    	}
			    	break;
		    	} 
		    	
		    	String str = new String(out).intern();
		    	decodeTmp = true; 
		    	updateTmpIndex = true; 
		    	switch (index) 
		    	{ 
		    		default: a[arrayIndex] = str; arrayIndex = 1; tmp = ""; index = 0; break; 
		    		case 0: a[arrayIndex] = str; arrayIndex = 2; tmp = ""; index = 1; break; 
		        	case 1: a[arrayIndex] = str; updateTmpIndex = false; break; 
		    	} 

		    	if (!updateTmpIndex) break;
		    } while (true);
		}
		strings = a;
	}
	
	final TablePanel         view;
	final com.brabeza.DataRecord          item;
	final Annotation     annotation;

	EditAnnotationAction(TablePanel parent, String label, com.brabeza.DataRecord item, Annotation annotation)
    {
    	super(label);
        view       	 = parent;
        this.item	 = item;
        this.annotation	= annotation;
    }        
    
    @Override
public void actionPerformed(ActionEvent e)
    {
      // The outcome is read from AnnotationDialog's static fields after show returns.
      AnnotationDialog.show(item, annotation);
      
      if (AnnotationDialog.result == 1)
      {
        long annotId = AnnotationDialog.getAnnotationId();
        
        AnnotationsUtils.addAnnotation(AnnotationDialog.getSelectedType(), 
          AnnotationDialog.getNote(), item.getTask().getUniqueID().intValue(), annotId);
        
        try
        {
          ShadowDataFileManager.getInstance().save();
          TablePanel.reload(view);
        } catch (ShadowDataFileException ex)
        {
          AppLog.error(strings[2] + ex.getMessage());
          ex.printStackTrace();
        }

        // When TablePanel.verbose is false the action ends after an add; otherwise control goes on
        // to the deletion check, which acts only when result is 3.
        if (!TablePanel.verbose)
          return;
      } 
      
      if (AnnotationDialog.result == 3)
      {
        // The same text from Messages serves as both arguments of the confirmation.
        String baseMsg = Messages.getText(strings[0]);
        
        if (AppSettings.confirmDialog(baseMsg, baseMsg))
        {
          long annotId = AnnotationDialog.getAnnotationId();
          AnnotationsUtils.deleteAnnotation(item.getTask().getUniqueID(), annotId);
          try
          {
            ShadowDataFileManager.getInstance().save();
            TablePanel.reload(view);
          } catch (ShadowDataFileException ex)
          {
            AppLog.error(strings[1] + ex.getMessage());
            ex.printStackTrace();
          }
        }
      }
    }
}
