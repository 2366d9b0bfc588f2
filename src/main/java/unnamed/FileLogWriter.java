/*
 * Writes queued global samples, open-table snapshots and process-list batches to a text file, one
 * line per item. Each line is a tag (IV, OT or PL), a tab, then the matching codec's output. The
 * QueueWorker base calls the process methods, and doWork flushes the buffer. I/O errors are
 * rethrown as RuntimeException.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class FileLogWriter extends QueueWorker{
    private BufferedWriter writer;

    private SnapshotLineCodec objectFormatter = new SnapshotLineCodec();
    private TabRecordCodec listFormatter = new TabRecordCodec();
    private SampleLineCodec valueFormatter = new SampleLineCodec();
    
    
    /**
     * The FileWriter is opened without append, so an existing file is overwritten, and an open
     * failure is wrapped together with the file name.
     */
    private FileLogWriter(File file){
        try{
            writer = new BufferedWriter(new FileWriter(file));
        }catch(IOException e){
            throw new RuntimeException("Failed to open log file " + file, e);
        }
    }
    
    @Override
    protected final void processTask(GlobalSnapshot sample){
        writeLine("IV\t" + valueFormatter.formatLine(sample));
    }
    
    private void writeLine(String l){
        try{
            writer.write(l);
            // The separator is always "\n", whatever the platform.
            writer.write("\n");
        }catch(IOException e){
            throw new RuntimeException(e);
        }
    }
    
    @Override
    protected final void processEvent(OpenTableSnapshot snap){
        writeLine("OT\t" + objectFormatter.formatLine(snap));
    }
    
    @Override
    protected final void processBatch(List lines){
        // The list is raw; an element that is not a ProcessListItem throws ClassCastException and
        // stops the rest of the batch.
        for(Iterator j = lines.iterator(); j.hasNext();){
            writeLine("PL\t" + listFormatter.formatLine((ProcessListItem) j.next()));
        }
    }
    
    @Override
    protected final void doWork(){
        // Lines stay in the BufferedWriter until this flush, so they reach the file only after
        // doWork runs.
        try{
            writer.flush();
        }catch(IOException e){
            throw new RuntimeException(e);
        }
    }
}
