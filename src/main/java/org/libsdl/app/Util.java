/*
 * Picks and loads a set of native libraries (ffmpeg, SDL2 and main) that match the device's ARM
 * CPU, and provides the file and zip helpers that this needs. loadLib first creates one folder per
 * CPU variant under the app's files directory, then classifies the CPU with getCPUType, which
 * reads the Processor and Features lines of /proc/cpuinfo. For the NEON variant the packaged
 * libraries are loaded by name. For the other variants the three .so files are copied into that
 * variant's folder when any is missing, checked again and loaded by full path. The folder path,
 * the copy and the zip extraction all build paths through getLibPath, copyFile and
 * getRealFileName, and upZipFile checks that every entry stays inside the target folder.
 */
package org.libsdl.app;

import android.content.Context;
import android.util.Log;

import com.dortazo.wxdl.util.Constant;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class Util
{
    /**
     * Base library names as System.loadLibrary expects them, with no "lib" prefix and no ".so"
     * suffix.
     */
    private static final String LIB_NAME_SDL2 = "SDL2";
    private static final String LIB_NAME_FFMPEG = "ffmpeg";
    private static final String LIB_NAME_MAIN = "main";

    /**
     * File names on disk, such as "libSDL2.so", used when copying the libraries and when loading
     * them by full path with System.load.
     */
    public static final String LIB_FILENAME_SDL2 = "lib" +LIB_NAME_SDL2 +".so";
    public static final String LIB_FILENAME_FFMPEG = "lib" +LIB_NAME_FFMPEG +".so";
    public static final String LIB_FILENAME_MAIN = "lib" +LIB_NAME_MAIN +".so";

    /**
     * Names of the per-variant subfolders under the files directory; getFolderNameByType maps each
     * TYPE_ value to one of them.
     */
    private static final String TYPE_NAME_NEON = "neon";
    private static final String TYPE_NAME_VFP = "vfp";
    private static final String TYPE_NAME_VFPV3 = "vfpv3";
    private static final String TYPE_NAME_ARMV5 = "armv5";
    private static final String TYPE_NAME_ARMV6_VFP = "armv6vfp";
    private static final String TYPE_NAME_ARMV6 = "armv6";

    /**
     * CPU classes returned by getCPUType; TYPE_DEFAULT (-1) means the processor line matched no
     * known class, or it was ARMv7-class but listed none of neon, vfpv3 or vfp.
     */
    public static final int TYPE_DEFAULT = -1;
    private static final int TYPE_NEON = 0;
    private static final int TYPE_VFPV3 = 1;
    private static final int TYPE_VFP = 2;
    private static final int TYPE_ARMV6_VFP = 3;
    private static final int TYPE_ARMV6 = 4;
    private static final int TYPE_ARMV5 = 5;

    /**
     * Returns true only when all three libraries for the detected CPU class were loaded without
     * error; with TYPE_DEFAULT nothing is loaded and the result is false.
     */
    public static boolean loadLib(Context context)
    {
        boolean isLoaded = false;
        // The root is created first because createFile uses mkdir, which makes only one level, so
        // the six variant folders below can only be created once their parent exists.
        Util.createFile(Util.getLibPath("", "", context));
        Util.createFile(Util.getLibPath(Util.TYPE_NAME_NEON, "", context));
        Util.createFile(Util.getLibPath(Util.TYPE_NAME_VFPV3, "", context));
        Util.createFile(Util.getLibPath(Util.TYPE_NAME_VFP, "", context));
        Util.createFile(Util.getLibPath(Util.TYPE_NAME_ARMV6_VFP, "", context));
        Util.createFile(Util.getLibPath(Util.TYPE_NAME_ARMV6, "", context));
        Util.createFile(Util.getLibPath(Util.TYPE_NAME_ARMV5, "", context));
        int type = getCPUType();
        try
        {
        // An UnsatisfiedLinkError from any System.load below ends the switch early, leaving
        // isLoaded false; libraries already loaded before the failure stay loaded.
        switch (type)
        {
            case TYPE_DEFAULT:
                break;

            case TYPE_NEON:
                // NEON devices use the libraries packaged with the app, loaded by base name, so
                // nothing is copied into the neon folder; any Throwable is caught here and only
                // printed.
                try
                {
                    System.loadLibrary(Util.LIB_NAME_FFMPEG);
                    System.loadLibrary(Util.LIB_NAME_SDL2);
                    System.loadLibrary(Util.LIB_NAME_MAIN);
                    isLoaded = true;
                }
                catch (Throwable ex)
                {
                    ex.printStackTrace();
                }
                break;

            case TYPE_VFPV3:

                // isExist ends up true only if all three files are present, because each check
                // runs only when the one before it passed; a single missing file leads to a fresh
                // copy of all three.
                boolean isExist = isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_FFMPEG, context));
                if(isExist)
                {
                    isExist = isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_SDL2, context));
                }
                if(isExist)
                {
                    isExist = isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_MAIN, context));
                }

                copyLib(type, isExist, context);

                // The files are checked again after copyLib, because a copy can fail without any
                // error reaching this method; System.load is called only when all three files are
                // in place.
                boolean canLoad = isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_FFMPEG, context));
                if(canLoad)
                {
                    canLoad = isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_SDL2, context));
                }
                if(canLoad)
                {
                    canLoad = isFileExisted(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_MAIN, context));
                }

                if(canLoad)
                {
                    // The libraries are loaded in the same order as on the NEON path (ffmpeg,
                    // SDL2, main), so each one is loaded after the libraries loaded before it on
                    // both paths.
                    System.load(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_FFMPEG, context));
                    System.load(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_SDL2, context));
                    System.load(getLibPath(TYPE_NAME_VFPV3, LIB_FILENAME_MAIN, context));
                    isLoaded = true;
                }
                break;

            case TYPE_VFP:
                // The remaining cases repeat the VFPv3 steps for their own folder, reusing the
                // isExist and canLoad variables that were declared in that case.
                isExist = isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_FFMPEG, context));
                if(isExist)
                {
                    isExist = isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_SDL2, context));
                }
                if(isExist)
                {
                    isExist = isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_MAIN, context));
                }

                copyLib(type, isExist, context);

                canLoad = isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_FFMPEG, context));
                if(canLoad)
                {
                    canLoad = isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_SDL2, context));
                }
                if(canLoad)
                {
                    canLoad = isFileExisted(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_MAIN, context));
                }

                if(canLoad)
                {
                    System.load(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_FFMPEG, context));
                    System.load(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_SDL2, context));
                    System.load(getLibPath(TYPE_NAME_VFP, LIB_FILENAME_MAIN, context));
                    isLoaded = true;
                }
                break;

            case TYPE_ARMV6_VFP:
                isExist = isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_FFMPEG, context));
                if(isExist)
                {
                    isExist = isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_SDL2, context));
                }
                if(isExist)
                {
                    isExist = isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_MAIN, context));
                }

                copyLib(type, isExist, context);

                canLoad = isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_FFMPEG, context));
                if(canLoad)
                {
                    canLoad = isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_SDL2, context));
                }
                if(canLoad)
                {
                    canLoad = isFileExisted(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_MAIN, context));
                }

                if(canLoad)
                {
                    System.load(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_FFMPEG, context));
                    System.load(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_SDL2, context));
                    System.load(getLibPath(TYPE_NAME_ARMV6_VFP, LIB_FILENAME_MAIN, context));
                    isLoaded = true;
                }
                break;

            case TYPE_ARMV6:
                isExist = isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_FFMPEG, context));
                if(isExist)
                {
                    isExist = isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_SDL2, context));
                }
                if(isExist)
                {
                    isExist = isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_MAIN, context));
                }

                copyLib(type, isExist, context);

                canLoad = isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_FFMPEG, context));
                if(canLoad)
                {
                    canLoad = isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_SDL2, context));
                }
                if(canLoad)
                {
                    canLoad = isFileExisted(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_MAIN, context));
                }

                if(canLoad)
                {
                    System.load(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_FFMPEG, context));
                    System.load(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_SDL2, context));
                    System.load(getLibPath(TYPE_NAME_ARMV6, LIB_FILENAME_MAIN, context));
                    isLoaded = true;
                }
                break;

            case TYPE_ARMV5:
                isExist = isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_FFMPEG, context));
                if(isExist)
                {
                    isExist = isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_SDL2, context));
                }
                if(isExist)
                {
                    isExist = isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_MAIN, context));
                }

                copyLib(type, isExist, context);

                canLoad = isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_FFMPEG, context));
                if(canLoad)
                {
                    canLoad = isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_SDL2, context));
                }
                if(canLoad)
                {
                    canLoad = isFileExisted(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_MAIN, context));
                }

                if(canLoad)
                {
                    System.load(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_FFMPEG, context));
                    System.load(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_SDL2, context));
                    System.load(getLibPath(TYPE_NAME_ARMV5, LIB_FILENAME_MAIN, context));
                    isLoaded = true;
                }
                break;

            default:
                isLoaded = true;
                break;
        }
        }
        catch (UnsatisfiedLinkError ex)
        {
            ex.printStackTrace();
        }

        return isLoaded;
    }

    /**
     * Copies all three libraries into the folder for type, and does so only when isExist is false.
     * For each library it first tries the file directly under Constant.PLAYER_DIR and, if that
     * copy fails, the one under its armv5 subfolder. The result of the fallback copy is not
     * checked here; loadLib's later existence check decides whether loading goes ahead.
     */
    private static void copyLib(int type, boolean isExist, Context context)
    {
        String foldName = Util.getFolderNameByType(type);
        boolean success;
        if (!isExist)
        {
            success = copyFile(Constant.PLAYER_DIR + "/" + LIB_FILENAME_FFMPEG, Util.getLibPath(foldName, "", context), LIB_FILENAME_FFMPEG);
            if (!success)
            {
                copyFile(Constant.PLAYER_DIR + "/armv5" + "/" + LIB_FILENAME_FFMPEG, Util.getLibPath(foldName, "", context), LIB_FILENAME_FFMPEG);
            }
            success = copyFile(Constant.PLAYER_DIR + "/" + LIB_FILENAME_SDL2, Util.getLibPath(foldName, "", context), LIB_FILENAME_SDL2);
            if (!success)
            {
                copyFile(Constant.PLAYER_DIR + "/armv5" + "/" + LIB_FILENAME_SDL2, Util.getLibPath(foldName, "", context), LIB_FILENAME_SDL2);
            }
            success = copyFile(Constant.PLAYER_DIR + "/" + LIB_FILENAME_MAIN, Util.getLibPath(foldName, "", context), LIB_FILENAME_MAIN);
            if (!success)
            {
                copyFile(Constant.PLAYER_DIR + "/armv5" + "/" + LIB_FILENAME_MAIN, Util.getLibPath(foldName, "", context), LIB_FILENAME_MAIN);
            }
        }
    }

    /**
     * Builds a path under the app's files directory, adding the folder and then the file name,
     * each only if it is non-null and non-empty. For example, ("vfp", "libmain.so") gives filesDir
     * + "/vfp/libmain.so", and ("", "") gives filesDir itself.
     */
    public static String getLibPath(String derection, String name, Context context)
    {
        String libPath = context.getFilesDir().getPath();
        if (derection == null || "".equals(derection))
        {
            ;
        }
        else
        {
            libPath += "/" + derection;
        }
        if (name == null || "".equals(name))
        {
            ;
        }
        else
        {
            libPath += "/" + name;
        }
        return libPath;
    }

    /**
     * Despite its name, this creates a single directory level with mkdir and does nothing if the
     * path already exists; the mkdir result is ignored.
     */
    public static void createFile(String path)
    {
        File file = new File(path);
        if (!file.exists())
        {
            file.mkdir();
        }
    }

    /**
     * Returns false for a null or empty path without touching the file system; otherwise it
     * reports File.exists, which is also true for directories.
     */
    public static boolean isFileExisted(String strFullFileName)
    {
        boolean bRet = false;
        do
        {
            if (strFullFileName == null || strFullFileName.length() <= 0)
            {
                break;
            }
            File file = new File(strFullFileName);
            bRet = file.exists();
        }
        while (false);
        return bRet;
    }

    /**
     * Any value not listed, including TYPE_DEFAULT, maps to the neon folder name.
     */
    public static String getFolderNameByType(int type)
    {
        String ret;
        switch (type)
        {
            case TYPE_NEON:
                ret = TYPE_NAME_NEON;
                break;

            case TYPE_VFPV3:
                ret = TYPE_NAME_VFPV3;
                break;

            case TYPE_VFP:
                ret = TYPE_NAME_VFP;
                break;

            case TYPE_ARMV6_VFP:
                ret = TYPE_NAME_ARMV6_VFP;
                break;

            case TYPE_ARMV6:
                ret = TYPE_NAME_ARMV6;
                break;

            case TYPE_ARMV5:
                ret = TYPE_NAME_ARMV5;
                break;

            default:
                ret = TYPE_NAME_NEON;
                break;
        }
        return ret;
    }

    /**
     * Maps a CPU class to the address of its codec zip archive; any unlisted value, including
     * TYPE_DEFAULT, gets the ARMv7 NEON archive.
     */
    public static String getDownloadUrlByType(int type)
    {
        String ret;
        switch (type)
        {
            case TYPE_NEON:
                ret = URL_ARMV7_NEON;
                break;

            case TYPE_VFPV3:
                ret = URL_ARMV7_VFPV3;
                break;

            case TYPE_VFP:
                ret = URL_ARMV7_VFP;
                break;

            case TYPE_ARMV6_VFP:
                ret = URL_ARMV6_VFP;
                break;

            case TYPE_ARMV6:
                ret = URL_ARMV6_DEFAULT;
                break;

            case TYPE_ARMV5:
                ret = URL_ARMV5_DEFAULT;
                break;

            default:
                ret = URL_ARMV7_NEON;
                break;
        }
        return ret;
    }

    /**
     * Archive addresses, one per CPU class, read only by getDownloadUrlByType.
     */
    private static final String URL_ARMV7_NEON = "http://codec.example/codec/armv7+neon.zip";
    private static final String URL_ARMV7_VFPV3 = "http://codec.example/codec/armv7+vfpv3.zip";
    private static final String URL_ARMV7_VFP = "http://codec.example/codec/armv7+vfp.zip";
    private static final String URL_ARMV6_VFP = "http://codec.example/codec/armv6+vfp.zip";
    private static final String URL_ARMV6_DEFAULT = "http://codec.example/codec/armv6.zip";
    private static final String URL_ARMV5_DEFAULT = "http://codec.example/codec/armv5.zip";

    /**
     * Classifies the CPU from the text collected out of /proc/cpuinfo; both helpers return an
     * empty string rather than null, so the contains calls below are made on a non-null value.
     */
    public static int getCPUType()
    {
        int type = -1;
        String cpuInfoProcessor = getCPUInfoProcessor();
        Log.e("processor", "" +cpuInfoProcessor);
        String cpuInfoFeatures = getCPUInfoFeatures();
        Log.e("features", "" +cpuInfoFeatures);
        // Any processor line containing ARMv7, AArch64 or AArch32 counts as ARMv7-class. The
        // feature checks go from neon to vfpv3 to vfp, and that order matters, since "vfpv3" also
        // contains "vfp". A Features line "swp half thumb vfp neon vfpv3" gives TYPE_NEON, and
        // "swp half vfp vfpv3" gives TYPE_VFPV3.
        if ((cpuInfoProcessor != null && cpuInfoProcessor.contains("ARMv7")) || cpuInfoProcessor.contains("AArch64") || cpuInfoProcessor.contains("AArch32"))
        {
            if (cpuInfoFeatures != null && cpuInfoFeatures.contains("neon"))
            {
                type = TYPE_NEON;
            }
            else if (cpuInfoFeatures != null && cpuInfoFeatures.contains("vfpv3"))
            {
                type = TYPE_VFPV3;
            }
            else if (cpuInfoFeatures != null && cpuInfoFeatures.contains("vfp"))
            {
                type = TYPE_VFP;
            }
        }
        else if (cpuInfoProcessor != null && cpuInfoProcessor.contains("ARMv6"))
        {
            // ARMv6 is split by the vfp feature alone; ARMv5 is chosen from the processor line
            // only, whatever its features.
            if (cpuInfoFeatures != null && cpuInfoFeatures.contains("vfp"))
            {
                type = TYPE_ARMV6_VFP;
            }
            else
            {
                type = TYPE_ARMV6;
            }
        }
        else if (cpuInfoProcessor != null && cpuInfoProcessor.contains("ARMv5"))
        {
            type = TYPE_ARMV5;
        }
        Log.e("getCPUType", "" + type);
        return type;
    }

    //取CPU相关信息
    private static String getCPUInfoFeatures()
    {
        StringBuffer strBuffer = new StringBuffer();
        if (new File("/proc/cpuinfo").exists())
        {
            try
            {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                while (true)
                {
                    String aLine = br.readLine();
                    if (aLine == null)
                    {
                        break;
                    }
                    else if (aLine.contains("Features"))
                    {
                        strBuffer.append(aLine);
                    }
                }
                if (br != null)
                {
                    br.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return strBuffer.toString();
    }

    /**
     * The same scan as getCPUInfoFeatures but for lines containing "Processor"; the match is
     * case-sensitive, so lines starting with lowercase "processor" are not collected.
     */
    private static String getCPUInfoProcessor()
    {
        StringBuffer strBuffer = new StringBuffer();
        if (new File("/proc/cpuinfo").exists())
        {
            try
            {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                while (true)
                {
                    String aLine = br.readLine();
                    if (aLine == null)
                    {
                        break;
                    }
                    else if (aLine.contains("Processor"))
                    {
                        strBuffer.append(aLine);
                    }
                }
                if (br != null)
                {
                    br.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return strBuffer.toString();
    }

    /**
     * Copies fromPath to toPath/fileName in 4 KB chunks, creating toPath with mkdirs when it is
     * missing and overwriting any existing target. It returns false if the source is missing, if
     * an open, read or write fails, or if closing either stream fails. A failed copy can leave a
     * partial target file behind.
     */
    public static boolean copyFile(String fromPath, String toPath, String fileName)
    {
        boolean hasCopy;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try
        {
            hasCopy = false;
            File fromFile = new File(fromPath);
            if (!fromFile.exists())
            {
                return false;
            }
            File toFile = new File(toPath);
            if (!toFile.exists())
            {
                toFile.mkdirs();
            }
            String newFilePath = toPath + "/" + fileName;
            File newFile = new File(newFilePath);
            fis = new FileInputStream(fromFile);
            fos = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024 * 4];
            // Each read returns at most 4096 bytes, and only bytes_read bytes are written, so the
            // last chunk, which is usually shorter, is copied exactly.
            synchronized (buffer)
            {
                int bytes_read = 0;
                while ((bytes_read = fis.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, bytes_read);
                }
            }
            hasCopy = true;
        }
        catch (FileNotFoundException e)
        {
            return false;
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
                if (fos != null)
                {
                    fos.close();
                }
            }
            catch (IOException e)
            {
                // a failed close counts as a failed copy
                hasCopy = false;
            }
        }
        return hasCopy;
    }

    /**
     * Returns true if the directory already exists or mkdirs created it. It returns false for a
     * null or empty path, if mkdirs failed, or if a SecurityException was thrown, which is caught
     * and dropped.
     */
    public static boolean createMultilevelDirectory(String strPath)
    {
        boolean bRet = false;
        do
        {
            if (strPath == null || strPath.length() <= 0)
            {
                break;
            }
            File dirFile = new File(strPath);
            bRet = dirFile.exists();
            if (!bRet)
            {
                try
                {
                    bRet = dirFile.mkdirs();
                }
                catch (SecurityException e)
                {
                }
            }
        }
        while (false);
        return bRet;
    }

    /**
     * For a regular file it returns the result of delete. For a directory it deletes only the
     * regular files directly inside it, leaving subdirectories and the directory itself in place,
     * and returns false at the first file that cannot be deleted. An empty directory returns true,
     * and a path that does not exist returns false.
     */
    public static boolean deleteFile(String strFullFileName)
    {
        boolean bRet = false;
        do
        {
            if (strFullFileName == null || strFullFileName.length() <= 0)
            {
                break;
            }
            File file = new File(strFullFileName);
            if (file.isFile())
            {
                bRet = file.delete();
            }
            else if (file.isDirectory())
            {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].isFile())
                    {
                        bRet = files[i].delete();
                        if (!bRet)
                        {
                            return false;
                        }
                    }
                }
                bRet = true;
            }
        }
        while (false);
        return bRet;
    }

    /**
     * Extracts every entry of zipFile below folderPath and returns 0 when it finishes. An entry
     * whose path would resolve outside folderPath causes a ZipException, and entries extracted
     * before it stay on disk.
     */
    public static int upZipFile(File zipFile, String folderPath) throws ZipException, IOException
    {
        int ret = 0;
        ZipFile zfile = new ZipFile(zipFile);
        try
        {
        // One 1 KB buffer is reused for every entry.
        Enumeration zList = zfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        while (zList.hasMoreElements())
        {
            ze = (ZipEntry) zList.nextElement();
            if (ze.isDirectory())
            {
                // A directory entry is created with mkdir, one level only, after its name has been
                // re-read as GB2312 from its ISO-8859-1 bytes; its parent must already exist for
                // mkdir to succeed.
                String dirstr = new File(folderPath, ze.getName()).getPath();
                dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                File f = new File(dirstr);
                if (!isInsideFolder(f, folderPath))
                {
                    zfile.close();
                    throw new ZipException("Entry outside target folder: " + ze.getName());
                }
                f.mkdir();
                continue;
            }
            // The entry name is checked twice: once after re-decoding it the same way as
            // getRealFileName does, and once on the final File that getRealFileName returns. The
            // second check matters because getRealFileName builds the path segment by segment and
            // may create parent directories.
            String entryName = new String(ze.getName().getBytes("8859_1"), "GB2312");
            if (!isInsideFolder(new File(folderPath, entryName), folderPath))
            {
                zfile.close();
                throw new ZipException("Entry outside target folder: " + ze.getName());
            }
            File outFile = getRealFileName(folderPath, ze.getName());
            if (!isInsideFolder(outFile, folderPath))
            {
                zfile.close();
                throw new ZipException("Entry outside target folder: " + ze.getName());
            }
            // The output stream is opened before the entry's input stream, and the nested finally
            // blocks close the input first and then the output, even when a read or write throws.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
            try
            {
                InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
                try
                {
                    int readLen = 0;
                    while ((readLen = is.read(buf, 0, 1024)) != -1)
                    {
                        os.write(buf, 0, readLen);
                    }
                }
                finally
                {
                    is.close();
                }
            }
            finally
            {
                os.close();
            }
        }
        }
        finally
        {
            zfile.close();
        }
        return ret;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The base gets a trailing separator, so for base "/x/out" a target "/x/out2/a" fails the
     * check while "/x/out/a" passes. A target equal to the base itself is also accepted.
     */
    private static boolean isInsideFolder(File file, String folderPath) throws IOException
    {
        String base = new File(folderPath).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Splits the entry name on "/" and re-decodes each segment as GB2312 from its ISO-8859-1
     * bytes, keeping the raw segment if that charset is not supported. All segments except the
     * last become directories under baseDir, created with mkdirs. For "a/b/c.so" this creates
     * baseDir/a/b and returns baseDir/a/b/c.so.
     */
    public static File getRealFileName(String baseDir, String absFileName)
    {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        String substr = null;
        if (dirs.length > 1)
        {
            for (int i = 0; i < dirs.length - 1; i++)
            {
                substr = dirs[i];
                try
                {
                    substr = new String(substr.getBytes("8859_1"), "GB2312");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                ret = new File(ret, substr);
            }
            if (!ret.exists())
            {
                ret.mkdirs();
            }
            substr = dirs[dirs.length - 1];
            try
            {
                substr = new String(substr.getBytes("8859_1"), "GB2312");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            ret = new File(ret, substr);
            return ret;
        }
        else
        {
            // A name with no "/" is appended to baseDir unchanged, without the GB2312 re-decoding
            // applied above.
            ret = new File(baseDir + "/" + absFileName);
        }

        return ret;
    }
}
