/*
 * A foxtrot Task that reads the license file and, when readBytes returns data, parses it as UTF-8
 * text and checks that the license matches; it returns the License, or null when there is no data.
 */
package unnamed;

import foxtrot.Task;

public final class SessionLoader extends Task
{
    private LicenseManager2 session;

    public SessionLoader( LicenseManager2 session )
    {}

    public final Object run()
    {
        try
        {
            byte[] fileBuffer = FileUtils.readBytes( LicenseManager2.licenseFilePath() );
            License license = null;
            if( fileBuffer != null )
            {
                license = LicenseVerifier.parseLicense( new String( fileBuffer, "utf-8" ) );
                LicenseManager2.checkLicenseMatch( license );
            } //if
            return license;
        } //try
        catch( Throwable thrown )
        {
            // The throw here only satisfies the compiler; sneakyThrow itself rethrows the original
            // Throwable unwrapped.
            throw sneakyThrow( thrown );
        } //catch
    } //run

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T
    {
        throw (T)thrown;
    } //sneakyThrow
}
