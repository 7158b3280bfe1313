// Build helper, run by exec-maven-plugin in generate-sources as `java build/AarTool.java ...`.
// Maven resolves AARs but can neither unpack them nor put them on a class path, and there is no
// Android SDK here. This tool:
//  - copies the app's sources (src/main/java and stubs/) to one folder;
//  - unzips every resolved AAR, puts its classes on the compile and test class paths
//    (target/classes, or target/test-classes for test-only AARs);
//  - copies each AAR's res/, rewriting the aapt2-only constructs that Debian's aapt v1 can't read;
//  - links the app's manifest, res/ and assets/ with them into a resource APK with aapt, and writes
//    R for the app and one R per library package (nested classes extend the app R's, so the ids are
//    shared), compiled straight into target/classes;
//  - writes Robolectric's test_config.properties, pointing at the APK, the manifest and the assets.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Everything runs from main in one fixed order: sources, AAR contents, resource rewriting, the
 * framework-extra link, the main link, R rewriting and compiling, then the test config. Later
 * steps read what earlier ones leave in the work folder, so the steps can't be reordered.
 */
public class AarTool {
    /**
     * Flag values by name without the leading dashes; a flag given twice keeps both values in
     * order, opt returns the first and opts returns all of them or an empty list.
     */
    static Map<String, List<String>> opts = new HashMap<>();

    static String opt(String k) { List<String> v = opts.get(k); return v == null ? null : v.get(0); }
    static List<String> opts(String k) { return opts.getOrDefault(k, List.of()); }

    public static void main(String[] args) throws Exception {
        // Arguments are read in pairs, so --source a --source b gives source=[a, b]; a trailing
        // argument with no value is dropped.
        for (int i = 0; i + 1 < args.length; i += 2)
            opts.computeIfAbsent(args[i].substring(2), k -> new ArrayList<>()).add(args[i + 1]);
        Path work = Paths.get(opt("work"));
        // Wiping the work folder keeps unpacked AARs and rewritten res from an earlier run out of
        // this link.
        deleteTree(work);
        Files.createDirectories(work);
        copySources(Paths.get(opt("sources-out")));

        List<Path> mainAars = readList(opt("main-aars"));
        List<Path> testAars = new ArrayList<>(readList(opt("test-aars")));
        // An AAR in both lists is treated as main only, so its classes land in target/classes
        // once.
        testAars.removeAll(mainAars);
        List<Path> all = new ArrayList<>(mainAars);
        all.addAll(testAars);

        Path classes = Paths.get(opt("classes")), testClasses = Paths.get(opt("test-classes"));
        List<Path> resDirs = new ArrayList<>();
        Set<String> libPackages = new TreeSet<>();
        Path assets = work.resolve("assets");
        Files.createDirectories(assets);
        int n = 0;
        for (Path aar : all) {
            // The running index keeps folder names apart even when two AARs share a file name,
            // e.g. a third AAR named foo.aar unpacks to 002-foo, and it keeps the library res
            // folders in resolution order.
            String name = String.format("%03d-%s", n++, aar.getFileName().toString().replaceAll("\\.aar$", ""));
            Path dir = work.resolve("aars").resolve(name);
            unzip(aar, dir);
            Path target = mainAars.contains(aar) ? classes : testClasses;
            // classes.jar and any jars under libs/ all merge into the same class folder; a class
            // present twice keeps the copy extracted last.
            if (Files.exists(dir.resolve("classes.jar"))) unzipClasses(dir.resolve("classes.jar"), target);
            if (Files.isDirectory(dir.resolve("libs")))
                try (var s = Files.list(dir.resolve("libs"))) {
                    for (Path j : (Iterable<Path>) s::iterator) if (j.toString().endsWith(".jar")) unzipClasses(j, target);
                }
            Path res = dir.resolve("res");
            // An empty res folder counts as none, so it adds no -S directory.
            boolean hasRes = Files.isDirectory(res) && Files.list(res).findAny().isPresent();
            if (hasRes) {
                Path out = work.resolve("res").resolve(name);
                copyTree(res, out, false);
                resDirs.add(out);
            }
            // && binds tighter than ||: a package gets its own R if the AAR has res, or has an
            // R.txt that isn't empty. The package comes from the manifest's package attribute;
            // with no match nothing is added, and the TreeSet drops repeats.
            if (hasRes || Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) libPackages.add(m.group(1));
            }
            // All AAR assets merge into one folder, later AARs replacing same-named files; the
            // app's assets are copied last, so they win.
            if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assets, false);
        }
        if (opt("assets") != null && Files.isDirectory(Paths.get(opt("assets")))) copyTree(Paths.get(opt("assets")), assets, false);

        // The app's res, with navigation/ linked as xml/: aapt v1 has no navigation type.
        Path appRes = work.resolve("app-res");
        copyTree(Paths.get(opt("res")), appRes, true);
        // The app's folder goes first in the -S list, ahead of every library.
        resDirs.add(0, appRes);
        Map<String, String> macros = new HashMap<>();
        // Every macro is collected before any file is rewritten, so a macro defined in one library
        // can be expanded in another; for a repeated name the last folder read wins.
        for (Path d : resDirs) collectMacros(d, macros);
        Set<String> ids = new TreeSet<>(), defined = new HashSet<>();
        for (Path d : resDirs) normalise(d, macros, ids, defined);
        // What remains are ids referred to with @id or @+id but never declared as an id item, e.g.
        // a layout using @+id/title with no id item named title.
        ids.removeAll(defined);
        Path resIds = work.resolve("res-ids/values");
        Files.createDirectories(resIds);
        StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each missing id becomes one id item, sorted and unique, in a folder of its own that goes
        // last in the -S list.
        for (String id : ids) idx.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(resIds.resolve("ids.xml"), idx.append("</resources>\n"));
        resDirs.add(work.resolve("res-ids"));

        String aapt = opt("aapt");
        Path extraApk = work.resolve("framework-extra.apk");
        Path fx = Paths.get(opt("framework-extra"));
        // The extra framework res is linked on its own first, because the main link below reads
        // the resulting APK through a second -I.
        run(List.of(aapt, "package", "-f", "-x", "-M", fx.resolve("AndroidManifest.xml").toString(),
                "-S", fx.resolve("res").toString(), "-I", opt("framework"), "-F", extraApk.toString()));

        Path rSrc = work.resolve("r-src");
        Files.createDirectories(rSrc);
        // -m puts R.java under the package's folders in r-src, which the app package lookup below
        // relies on.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "--min-sdk-version", opt("min-sdk"), "--target-sdk-version", opt("target-sdk"),
                "--max-res-version", opt("max-res-version"), "-M", opt("manifest")));
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        cmd.addAll(List.of("-A", assets.toString(), "-I", opt("framework"), "-I", extraApk.toString(),
                "-J", rSrc.toString(), "-F", work.resolve("resources.ap_").toString(),
                "--output-text-symbols", work.toString()));
        // The command is saved before it runs, so it is still there when aapt fails.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd));
        run(cmd);

        // App R: nested classes made non-final so that library R classes can extend them;
        // R.navigation aliases R.xml, where the graphs were linked.
        Path appR;
        // Only the first R.java found is taken; library R files are written into r-src only after
        // this lookup.
        try (var s = Files.walk(rSrc)) { appR = s.filter(p -> p.endsWith("R.java")).findFirst().orElseThrow(); }
        // The package comes from the folder aapt wrote into, so r-src/a/b/R.java gives a.b.
        String appPkg = rSrc.relativize(appR.getParent()).toString().replace(File.separatorChar, '.');
        String r = Files.readString(appR).replace("public static final class", "public static class");
        // The lazy match stops at the first newline followed by four spaces and a brace, which
        // ends the nested xml class as aapt lays it out; its body is copied into a new navigation
        // class.
        Matcher xm = Pattern.compile("public static class xml \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(r);
        if (xm.find()) {
            String nav = "    public static class navigation {" + xm.group(1) + "\n    }\n";
            // Inserting before the last brace puts navigation inside the outer R class.
            int end = r.lastIndexOf('}');
            r = r.substring(0, end) + nav + r.substring(end);
        }
        Files.writeString(appR, r);
        List<String> nested = new ArrayList<>();
        // Names are gathered after the insert, so navigation is among them.
        Matcher nm = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (nm.find()) nested.add(nm.group(1));
        List<File> rFiles = new ArrayList<>(List.of(appR.toFile()));
        // Dropping the app's own package keeps a library R from overwriting the app's R.java.
        libPackages.remove(appPkg);
        for (String pkg : libPackages) {
            Path f = rSrc.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            StringBuilder sb = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            // For package p and nested class string this writes string extends the app's R.string,
            // so p.R.string.x reaches the inherited static field and both names give the same id.
            for (String c : nested) sb.append("  public static final class ").append(c).append(" extends ")
                    .append(appPkg).append(".R.").append(c).append(" {}\n");
            Files.writeString(f, sb.append("}\n"));
            rFiles.add(f.toFile());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            Files.createDirectories(classes);
            // Compiled with the running JDK's compiler; with a null writer and listener,
            // diagnostics go to standard error.
            boolean ok = javac.getTask(null, fm, null, List.of("-d", classes.toString(), "-nowarn", "--release", "17"),
                    null, fm.getJavaFileObjectsFromFiles(rFiles)).call();
            if (!ok) throw new IllegalStateException("R classes failed to compile");
        }

        // Robolectric looks for this file on the test class path; the paths are absolute so they
        // hold whatever folder the tests run from.
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + Paths.get(opt("manifest")).toAbsolutePath() + "\n"
                + "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
                + "android_custom_package=" + appPkg + "\n");
    }

    /** Copies every source root to one folder. */
    static void copySources(Path out) throws IOException {
        // The output is wiped first and roots are copied in the order given; a root that isn't a
        // folder is skipped.
        deleteTree(out);
        for (String root : opts("source")) {
            Path src = Paths.get(root);
            if (!Files.isDirectory(src)) continue;
            try (var s = Files.walk(src)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    if (!Files.isRegularFile(p)) continue;
                    Path t = out.resolve(src.relativize(p).toString());
                    Files.createDirectories(t.getParent());
                    // Without REPLACE_EXISTING this throws if two roots hold the same relative
                    // path.
                    Files.copy(p, t);
                }
            }
        }
    }

    static List<Path> readList(String file) throws IOException {
        List<Path> out = new ArrayList<>();
        // An unset or missing list file gives an empty list.
        if (file == null || !Files.exists(Paths.get(file))) return out;
        // The file holds one list joined by the platform path separator, a colon on Unix; blank
        // parts are dropped.
        for (String s : Files.readString(Paths.get(file)).trim().split(File.pathSeparator))
            if (!s.isBlank()) out.add(Paths.get(s.trim()));
        return out;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path t = dir.resolve(e.getName()).normalize();
                // Entries whose normalised path would leave dir, such as ../x, are skipped.
                if (!t.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Only class and resource entries are merged: the jar manifest, signature files,
                // META-INF/versions entries and module-info.class are dropped, so many jars can
                // share one class folder without clashing on them.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.startsWith("META-INF/versions/")
                        || n.endsWith("module-info.class") || n.matches("META-INF/.*\\.(SF|RSA|DSA|EC)")) continue;
                Path t = dir.resolve(n).normalize();
                if (!t.startsWith(dir)) continue;
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path from, Path to, boolean app) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path rel = from.relativize(p);
                // For app res a top-level navigation folder is renamed with its qualifiers kept,
                // so navigation-v21/main.xml becomes xml-v21/main.xml and navigation itself
                // becomes xml; the root has an empty first name and maps to the target folder.
                String first = rel.getNameCount() > 0 ? rel.getName(0).toString() : "";
                if (app && first.startsWith("navigation"))
                    rel = Paths.get("xml" + first.substring("navigation".length()))
                            .resolve(rel.getNameCount() > 1 ? rel.subpath(1, rel.getNameCount()).toString() : "");
                Path t = to.resolve(rel.toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else { Files.createDirectories(t.getParent()); Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING); }
            }
        }
    }

    /**
     * The lazy DOTALL body stops at the first closing tag, so several macros in one file match
     * separately; name must be the first attribute.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);

    static void collectMacros(Path dir, Map<String, String> macros) throws IOException {
        try (var s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Only .xml files directly inside a values folder, such as values or values-night,
                // are read.
                if (!p.toString().endsWith(".xml") || !p.getParent().getFileName().toString().startsWith("values")) continue;
                Matcher m = MACRO.matcher(Files.readString(p));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    /** Rewrites aapt2-only syntax in place and gathers the ids that layouts name and values don't declare. */
    static void normalise(Path dir, Map<String, String> macros, Set<String> ids, Set<String> defined) throws IOException {
        Pattern ref = Pattern.compile("@\\+?id/([\\w.]+)");
        Pattern idTag = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
        Pattern itemId = Pattern.compile("<item\\s+(?:type=\"id\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"id\")");
        Pattern styleable = Pattern.compile("<declare-styleable.*?</declare-styleable>", Pattern.DOTALL);
        Pattern pct = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
        try (var s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                if (!p.toString().endsWith(".xml")) continue;
                String x = Files.readString(p), o = x;
                // Macro definitions are stripped from every file once collectMacros has read them.
                x = MACRO.matcher(x).replaceAll("");
                // Up to five passes expand macros that refer to other macros: if a is @macro/b and
                // b is @dimen/x, @macro/a becomes @macro/b, then @dimen/x. Unknown names are left
                // as they are, so their file runs all five passes.
                for (int i = 0; i < 5 && x.contains("@macro/"); i++) {
                    Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(x);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    m.appendTail(sb);
                    x = sb.toString();
                }
                x = idTag.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
                // A dimen named w with value 50% becomes an item of type dimen named w with the
                // same value.
                x = pct.matcher(x).replaceAll("<item type=\"dimen\" name=\"$1\">$2</item>");
                Matcher st = styleable.matcher(x);
                StringBuilder sb = new StringBuilder();
                // Only inside declare-styleable, format is dropped from attrs whose name starts
                // with android:, in either attribute order, so an android:text attr with format
                // string keeps just its name.
                while (st.find()) st.appendReplacement(sb, Matcher.quoteReplacement(
                        st.group().replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                                .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1")));
                st.appendTail(sb);
                x = sb.toString();
                x = x.replace("@navigation/", "@xml/");
                if (!x.equals(o)) Files.writeString(p, x);
                // Ids are read from the rewritten text, so id tags turned into items above count
                // as defined.
                Matcher m = ref.matcher(x);
                while (m.find()) ids.add(m.group(1));
                m = itemId.matcher(x);
                while (m.find()) defined.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
        }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output and errors come through one stream, read to its end before waitFor, so a full
        // pipe can't stall the process.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // Lines matching these three messages are not echoed; everything else that isn't blank is
        // printed.
        for (String line : out.split("\n"))
            if (!line.isBlank() && !line.matches(".*(is beyond type entryCount|entry count inconsistent|max res 30, skipping).*")) System.out.println(line);
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            // Reverse order puts a/b/c before a/b before a, so each folder is empty when it is
            // deleted.
            for (Path q : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(q);
        }
    }
}
