package ota.util;

public class FileNameUtils {
    /**
     * blockCount 的大小占用两个字节
     * 每个block大小固定为512个byte
     *
     * @param size 文件大小
     * @return blockCount
     */
    public static short toBlockCount(int size) {
        // Rounds up, e.g. 513 bytes gives 2 blocks; the result is cut to 16 bits.
        return (short) Math.ceil(size / 512.0);
    }


    /**
     * 构造File Head中fileName属性的编码值
     * {@code
     * typedef struct FIL_ITEM //文件表项结构
     * {
     * char name[8];	//文件名，除文件名外，其余保留
     * char extname[3];	//文件扩展名
     * unsigned char IsSub;	//是否是子目录
     * unsigned char NameCheckSum;	//文件名校验
     * } FilE_ITEM, *PFIL_ITEM;
     * }
     * 转化规则
     * 1. 文件名全大写,不足8字节补space字符,多于8字节取后8字节
     * 2. 扩展名全大写,接在文件名之后
     *
     * @param fileName original file name
     * @return new File name for storing
     */
    public static String buildShortName(String fileName) {
        String extension = getExtension(fileName);
        extension = extension.equals(fileName) ? "" : extension.toUpperCase();
        String name = removeExtension(fileName).toUpperCase();
        // Pads the name to eight characters with spaces; a longer name keeps its last eight, e.g.
        // "FIRMWARE01" becomes "RMWARE01".
        name = String.format("%-8s", name);
        if (name.length() > 8) name = name.substring(name.length() - 8, name.length());
        return name + extension;
    }

    /**
     * 获取文件后缀
     *
     * @param filePath 文件路径
     * @return 文件后缀名
     */
    public static String getExtension(String filePath) {
        if ((filePath != null) && (filePath.length() > 0)) {
            int i = filePath.lastIndexOf('.');

            if ((i > -1) && (i < (filePath.length() - 1))) {
                return filePath.substring(i + 1);
            }
        }
        // With no usable dot, the whole input is returned as the extension; buildShortName treats
        // that as no extension.
        return filePath;
    }

    //去掉扩展名

    /**
     * 去掉文件后缀获取文件名
     *
     * @param filePath 文件路径
     * @return 不带后缀名
     */
    public static String removeExtension(String filePath) {
        if ((filePath != null) && (filePath.length() > 0)) {
            int i = filePath.lastIndexOf('.');

            // The dot index is always less than the length, so any dot, even a trailing one, is
            // cut off.
            if ((i > -1) && (i < (filePath.length()))) {
                return filePath.substring(0, i);
            }
        }
        return filePath;
    }

    /**
     * 获取文件名
     *
     * @param filePath 文件路径
     * @return 文件名称
     */
    public static String getFileName(String filePath) {
        if ((filePath != null) && (filePath.length() > 0)) {
            int i = filePath.lastIndexOf("/");

            if ((i > -1) && (i < (filePath.length()))) {
                return filePath.substring(i + 1, filePath.length());
            }
        }
        return filePath;
    }
}
