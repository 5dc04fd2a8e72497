/*
 * Wraps one DataSet and divides it into a list of Page objects: the whole set as one page,
 * fixed-size runs of records, or pages bounded by start and end markers that Paginator finds. Each
 * build method resets the title and clears the list before checking the document, so a null
 * document leaves an empty index. setDocument also clears the list, so a build call must follow
 * it.
 */
import java.util.ArrayList;

public class PageIndex
{
	public String title;
 public ArrayList<Page> pages;
 public String getPageText(int pageNum)
 {
	try
	{
		// An index outside the list throws here; the catch logs it and returns the first table
		// string instead of failing.
		return this.pages.get(pageNum).title;
	}
	catch(Exception e)
	{
		ErrorLog.log(e);
		return strings[0];
	} 	
 }
 public PageIndex()
 {
	 this.title = "";
	 this.document = null;
	 this.pages = new ArrayList<Page>();
 }
 public void buildSingle() throws Exception
 {
	try
	{
		 this.title = strings[2];
		 this.pages.clear();
		 if (this.document == null)
		 {
			 return;
		 }
		 Page pi = new Page(this);
		 pi.document = this.document;
		 pi.title = strings[1];
		 this.pages.add(pi);
	}
	catch(Exception e)
	{
		ErrorLog.log(e);
		throw e;
	}
 }
 public void splitByCount(int count) throws Exception
 {
	 try
	 {
		 this.title = strings[4];
		 this.pages.clear();
		 if (this.document == null)
		 {
			 return;
		 }
		 // The page size is held to 10..1000, so a request of 5 gives pages of 10 and one of 5000
		 // gives pages of 1000.
		 count = Math.min(1000, Math.max(10, count));
		 for(int i=0;i< this.document.getRecordCount();i+=count)
		 {
		 	 Page pi = new Page(this);
			 pi.document = Paginator.slice(this.document, i, count);
			 // The title joins the 1-based first and last record numbers of the slice; for i=10
			 // and a 10-record slice that is 11 and 20.
			 pi.title = Integer.toString(i+1)+""+Integer.toString(i+pi.document.getRecordCount());
			 pages.add(pi);
		}
	 }
	 catch(Exception e)
	 {
		ErrorLog.log(e);
		throw e;
	 }		
 }
 public void splitByMarkers(String startMarker,String endMarker) throws Exception
 {
	 try
	 {
		 this.title = startMarker+""+endMarker;
		 this.pages.clear();
		 if (this.document == null)
		 {
			 return;
		 }
		 ArrayList<Integer> split = Paginator.findPages(this.document, startMarker, endMarker);
		 // When no marker pairs are found, the index stays empty apart from its title.
		 if (split.size() < 1) 
		 {
			 return;		 
		 }
		 for(int pageNumber : split)
		 {
			 Page pi = new Page(this);
			 pi.number = pageNumber;
			 pi.document = Paginator.extractPage(this.document, startMarker, endMarker, pageNumber);			 
			 pi.title = String.format(strings[3],pageNumber, pi.document.getRecordCount());
			 this.pages.add(pi);
		 }
	 }
	 catch(Exception e)
	 {
		ErrorLog.log(e);
		throw e;
	 }		
 }	
 protected DataSet document = null;
 public DataSet getDocument()
 {
	return document; 	 
 }
 public void setDocument(DataSet value)
 {
	try
	{
	  // The old pages refer to the previous document, so they are dropped before it is replaced.
	  this.pages.clear();
	  this.document = value; 
	}
	catch(Exception e)
	{
		ErrorLog.log(e);
	}
 }
 private final static String[] strings = new String[] 
 {
 "گRYpӁJڴلhإ",
 "Gإﻨٕ",
 "FXڰܩ?ܥ",
 "گRYpӁJڴ@ڟΨہګRڰܩDس؁JإﻨFgS",
 "گتۈؠ0غڬ?ܥ",
 };
}
