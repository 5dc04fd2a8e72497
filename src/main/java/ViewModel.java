// The model a host program hands to DataSource3.createView; the program uses none of its members.
public class ViewModel
{
}
