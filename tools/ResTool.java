/*
 * ResTool: the app's resource pipeline, JDK only (single-file program, Java 17). Run from the project directory:
 *
 *   java tools/ResTool.java [--option=value ...]      (options and defaults: see OPT below)
 *
 * 1. Rewrites the res/ of every target/aars/*.aar so that Debian's aapt (v1, API 29 framework) links it; the
 *    result is cached per AAR under target/restool/libs/<aar name>/.
 * 2. Writes target/restool/gen/values/: public.xml, generated from the hand-written R.java files, pins every
 *    resource that they name and that exists (in src/main/res or a library) to exactly their id; restool.xml
 *    declares the app's ids and an <item type="navigation"> for each navigation graph kept in res/xml/.
 * 3. Runs `aapt package` (app res first, then that overlay, then the libraries) into target/resources.ap_ and checks
 *    its R.txt against the R.java files: any id that differs fails the build.
 * 4. Writes the R classes from that R.txt into target/generated-sources/r: each AAR's package gets the symbols its
 *    R.txt names, each extra package (com.syveria.android.sdk) all; none for a package with a hand-written R.
 * 5. Writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
 * Nothing is redone while its inputs (by content) and this file are unchanged.
 */

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.Function;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class ResTool {
  static final String VERSION = "4"; // bump when the rewrite rules change: invalidates the library cache
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android", AUTO_NS = "http://schemas.android.com/apk/res-auto",
      AAPT_NS = "http://schemas.android.com/aapt", XMLNS_NS = "http://www.w3.org/2000/xmlns/";
  static final int MAX_API = 29; // API level of framework-res.apk: newer -vNN qualifiers are folded or dropped
  static final String PLAIN_COLOR = "#ff808080"; // stands for API 31's @android:color/system_* colours

  static final Map<String, String> OPT = new LinkedHashMap<>();
  static {
    OPT.put("base", ".");                                    // project directory; the paths below are relative to it
    OPT.put("aars", "target/aars");
    OPT.put("res", "src/main/res");
    OPT.put("manifest", "src/main/AndroidManifest.xml");
    OPT.put("assets", "src/main/assets");
    OPT.put("r-files", "src/main/java/com/syveria/android/tv/R.java,src/main/java/com/syveria/resources/R.java,"
        + "src/main/java/com/syveria/maxtv/prod/R.java");
    OPT.put("extra-packages", "com.syveria.android.sdk");   // ':' or ',' separated; R classes the code needs besides the AARs'
    OPT.put("out", "target");
    OPT.put("aapt", "aapt");
    OPT.put("framework", "/usr/share/android-framework-res/framework-res.apk");
  }

  @SuppressWarnings("serial") static final class Fail extends RuntimeException { Fail(String m) { super(m); } }

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      int eq = a.indexOf('=');
      if (!a.startsWith("--") || eq < 0 || !OPT.containsKey(a.substring(2, eq)))
        { System.err.println("usage: java tools/ResTool.java [--option=value ...]; options (defaults): " + OPT); System.exit(2); }
      OPT.put(a.substring(2, eq), a.substring(eq + 1));
    }
    try { run(); }
    catch (Fail f) { System.err.println("ResTool: ERROR: " + f.getMessage()); System.exit(1); }
  }

  static Path base;
  static Path path(String key) { return base.resolve(OPT.get(key)).normalize(); }
  static void log(String m) { System.out.println("ResTool: " + m); }

  static void run() throws Exception {
    long t0 = System.currentTimeMillis();
    base = Path.of(OPT.get("base")).toAbsolutePath().normalize();
    Path aarDir = path("aars"), res = path("res"), manifest = path("manifest"), assets = path("assets"), out = path("out"),
        fwApk = path("framework"), work = out.resolve("restool"), apk = out.resolve("resources.ap_"),
        rDir = out.resolve("generated-sources/r"), props = out.resolve("test-classes/com/android/tools/test_config.properties");
    List<Path> rFiles = Arrays.stream(OPT.get("r-files").split(",")).map(String::trim).filter(s -> !s.isEmpty()).map(s -> base.resolve(s)).toList();
    if (!Files.isRegularFile(manifest)) throw new Fail("no manifest at " + manifest);
    Matcher pm = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(read(manifest));
    if (!pm.find()) throw new Fail(manifest + " has no package attribute");
    String appPkg = pm.group(1);
    boolean hasRes = Files.isDirectory(res), hasAssets = Files.isDirectory(assets);
    if (hasRes && Files.isDirectory(res.resolve("navigation")))
      throw new Fail("aapt v1 rejects res/navigation/: put each graph in res/xml/ under the same name (ResTool declares R.navigation.<name> for it)");
    List<Path> aars = Files.isDirectory(aarDir) ? list(aarDir).filter(p -> p.toString().endsWith(".aar")).sorted().toList() : List.of();
    if (aars.isEmpty()) log("warning: no AAR in " + aarDir);

    // Up to date? Everything that is read goes into the fingerprint.
    StringBuilder fp = new StringBuilder(VERSION).append(OPT).append('\n').append(stamp(base.resolve("tools/ResTool.java"))).append('\n');
    for (Path p : aars) fp.append(stamp(p)).append('\n');
    for (Path p : rFiles) fp.append(stamp(p)).append('\n');
    fp.append(stamp(manifest)).append('\n').append(stamp(fwApk)).append('\n');
    for (Path d : new Path[] {res, assets})
      if (Files.isDirectory(d)) try (Stream<Path> s = Files.walk(d)) { s.sorted().forEach(p -> fp.append(stamp(p)).append('\n')); }
    String fingerprint = sha256(fp.toString());
    Path stampFile = work.resolve("build.stamp");
    if (Files.exists(apk) && Files.exists(props) && Files.isDirectory(rDir) && Files.exists(stampFile) && read(stampFile).equals(fingerprint)) {
      log("resources up to date");
      return;
    }
    Files.deleteIfExists(stampFile);

    Framework fw = new Framework(fwApk);
    RFiles want = new RFiles(rFiles);

    // Libraries, rewritten once each (cached). In aapt v1 the first -S that defines a resource wins; the AARs with
    // more R.txt symbols (usually those built on the others, which override them in Gradle) go first.
    List<Lib> libs = new ArrayList<>();
    for (Path aar : aars) libs.add(Lib.prepare(aar, work.resolve("libs"), fw));
    libs.sort(Comparator.comparingInt((Lib l) -> -l.rtxt.size()).thenComparing(l -> l.name));

    // The app's resources and the generated overlay.
    Inventory app = new Inventory();
    if (hasRes) app.scan(res);
    Path gen = work.resolve("gen");
    deleteTree(gen);
    Files.createDirectories(gen.resolve("values"));
    StringBuilder decl = new StringBuilder();
    for (String id : app.referencedIds)
      if (!app.declaredIds.contains(id)) { decl.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n"); app.add("id", id); }
    for (String nav : want.names("navigation"))
      if (app.has("xml", nav) && !app.has("navigation", nav)) {
        decl.append("  <item type=\"navigation\" name=\"").append(nav).append("\" format=\"reference\">@xml/").append(nav).append("</item>\n");
        app.add("navigation", nav);
      }
    write(gen.resolve("values/restool.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + decl + "</resources>\n");

    // public.xml: every R.java resource that exists gets its id; each other type that the table has gets one
    // entry pinned too, so that no type but attr can take type id 0x01 ("First type is not attr!").
    Map<String, Map<String, String>> all = new TreeMap<>(); // type -> R field name -> resource name, whole table
    Function<String, Map<String, String>> of = t -> all.computeIfAbsent(t, k -> new TreeMap<>());
    for (var e : app.syms.entrySet()) for (String n : e.getValue()) of.apply(e.getKey()).put(field(n), n);
    for (Lib l : libs) for (var e : l.syms.entrySet()) for (String n : e.getValue()) of.apply(e.getKey()).putIfAbsent(field(n), n);
    StringBuilder pub = new StringBuilder();
    Map<String, Integer> pinned = new TreeMap<>(); // "type/field" -> id
    int appPinned = 0;
    for (String type : all.keySet()) {
      Map<String, String> names = all.get(type);
      Map<String, Integer> ids = want.ids.getOrDefault(type, Map.of());
      for (var e : ids.entrySet()) {
        String n = names.get(e.getKey());
        if (n == null) continue;
        pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, n, e.getValue()));
        pinned.put(type + "/" + e.getKey(), e.getValue());
        if (app.has(type, n)) appPinned++;
      }
      if (names.isEmpty() || ids.keySet().stream().anyMatch(names::containsKey)) continue;
      int tt = want.typeIds.containsKey(type) ? want.typeIds.get(type) : want.freeTypeId();
      Set<Integer> used = ids.values().stream().map(v -> v & 0xffff).collect(Collectors.toSet());
      int entry = 0;
      while (used.contains(entry)) entry++;
      String n = names.values().iterator().next();
      pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, n, 0x7f000000 | tt << 16 | entry));
    }
    write(gen.resolve("values/public.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + pub + "</resources>\n");

    // aapt: the resource apk and R.txt (its R.java goes to a scratch folder: the R classes are written below).
    Path aaptR = work.resolve("aapt-r");
    deleteTree(aaptR);
    Files.createDirectories(aaptR);
    Files.createDirectories(apk.getParent());
    List<String> cmd = new ArrayList<>(List.of(OPT.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", fwApk.toString(), "-F", apk.toString(), "-J", aaptR.toString(),
        "--output-text-symbols", work.toString()));
    if (hasRes) { cmd.add("-S"); cmd.add(res.toString()); }
    cmd.add("-S"); cmd.add(gen.toString());
    for (Lib l : libs) if (l.hasRes()) { cmd.add("-S"); cmd.add(l.res.toString()); }
    if (hasAssets) { cmd.add("-A"); cmd.add(assets.toString()); }
    Files.deleteIfExists(work.resolve("R.txt"));
    Path aaptLog = work.resolve("aapt.log");
    int rc = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(aaptLog.toFile()).start().waitFor();
    if (rc != 0) {
      List<String> l = Files.readAllLines(aaptLog);
      System.err.println(String.join("\n", l.subList(Math.max(0, l.size() - 40), l.size())));
      throw new Fail("aapt failed (exit " + rc + "); full output in " + aaptLog + "; command:\n  " + String.join(" ", cmd));
    }
    deleteTree(aaptR);
    long aaptLines = Files.readAllLines(aaptLog).size();
    if (aaptLines > 0) log("aapt printed " + aaptLines + " line(s) of warnings: " + base.relativize(aaptLog));

    // Check the table against the hand-written R files: every pinned resource, and any other that the table has.
    RTxt table = new RTxt(work.resolve("R.txt"));
    List<String> bad = new ArrayList<>();
    want.ids.forEach((t, m) -> m.forEach((n, id) -> {
      Integer got = table.ids.get(t + "/" + n);
      if ((got != null || pinned.containsKey(t + "/" + n)) && !id.equals(got))
        bad.add(t + "/" + n + ": R.java says " + hex(id) + ", aapt gave " + (got == null ? "nothing" : hex(got)));
    }));
    for (var e : want.arrays.entrySet()) {
      int[] got = table.arrays.get(e.getKey());
      if (got != null && !Arrays.equals(got, e.getValue()))
        bad.add("styleable/" + e.getKey() + ": R.java says " + hexes(e.getValue()) + ", aapt gave " + hexes(got));
    }
    want.indexes.forEach((k, v) -> {
      Integer got = table.ids.get("styleable/" + k);
      if (got != null && !got.equals(v)) bad.add("styleable/" + k + ": R.java says " + v + ", aapt gave " + got);
    });
    if (!bad.isEmpty()) throw new Fail(bad.size() + " resource id(s) differ from the hand-written R files:\n  " + String.join("\n  ", bad));
    List<String> unresolved = new ArrayList<>();
    want.ids.forEach((t, m) -> m.forEach((n, id) -> { if (!pinned.containsKey(t + "/" + n)) unresolved.add(t + "/" + n + " " + hex(id)); }));
    write(work.resolve("unresolved.txt"), String.join("\n", unresolved) + "\n");

    // R classes from the checked table: each library package gets the symbols that its AAR's R.txt names (what
    // its code was compiled against); each extra package gets all. Packages with a hand-written R get none.
    Set<String> handWritten = new TreeSet<>(want.packages);
    handWritten.add(appPkg);
    Map<String, Set<String>> rClasses = new TreeMap<>();
    for (Lib l : libs) if (!l.rtxt.isEmpty()) rClasses.computeIfAbsent(l.pkg, k -> new HashSet<>()).addAll(l.rtxt);
    for (String p : OPT.get("extra-packages").split("[:,]")) if (!p.isBlank()) rClasses.put(p.trim(), null);
    rClasses.keySet().removeAll(handWritten);
    deleteTree(rDir);
    rClasses.forEach((pkg, keep) -> table.writeR(rDir, pkg, keep));
    List<String> stale = new ArrayList<>(); // named by an AAR's R.txt, defined by no AAR (R.txt of an older dependency)
    for (Lib l : libs)
      for (String s : l.rtxt) if (!table.ids.containsKey(s) && !table.arrays.containsKey(s.substring(s.indexOf('/') + 1))) stale.add(l.name + ": " + s);
    write(work.resolve("stale-library-symbols.txt"), String.join("\n", stale) + "\n");

    Files.createDirectories(props.getParent());
    write(props, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest + "\nandroid_custom_package=" + appPkg + "\n");
    write(stampFile, fingerprint);
    log(String.format("%s from %d libraries, R classes of %d packages; %d ids pinned and checked (%d of them in the app's res); "
            + "%d R.java ids have no resource (listed in %s); %.1f s", base.relativize(apk), libs.size(), rClasses.size(), pinned.size(), appPinned,
        unresolved.size(), base.relativize(work.resolve("unresolved.txt")), (System.currentTimeMillis() - t0) / 1000.0));
  }

  /** The hand-written R.java files: one id space, checked to be consistent. */
  static final class RFiles {
    final Map<String, Map<String, Integer>> ids = new TreeMap<>(); // type -> field -> id
    final Map<String, int[]> arrays = new TreeMap<>();             // styleable arrays
    final Map<String, Integer> indexes = new TreeMap<>();          // styleable index fields
    final Map<String, Integer> typeIds = new TreeMap<>();          // type -> 0xTT
    final Set<String> packages = new TreeSet<>();
    private final Set<Integer> takenTypeIds = new TreeSet<>(Set.of(1)); // 0x01 stays attr's or empty
    static final Pattern TOKEN = Pattern.compile("\\bpackage\\s+([\\w.]+)\\s*;|\\bclass\\s+(\\w+)"
        + "|\\bint\\s*\\[\\]\\s*(\\w+)\\s*=\\s*(?:new\\s+int\\s*\\[\\]\\s*)?\\{([^}]*)\\}|\\bint\\s+(\\w+)\\s*(?:=\\s*([^;]+))?;");

    RFiles(List<Path> files) throws IOException {
      Map<Integer, String> byId = new HashMap<>();
      for (Path f : files) {
        if (!Files.isRegularFile(f)) throw new Fail("no R file at " + f);
        String src = read(f).replaceAll("(?s)/\\*.*?\\*/|//[^\n]*", ""), type = null;
        Matcher m = TOKEN.matcher(src);
        while (m.find()) {
          if (m.group(1) != null) packages.add(m.group(1));
          else if (m.group(2) != null) type = m.group(2);
          else if (m.group(3) != null) {
            int[] v = ints(m.group(4));
            int[] old = arrays.put(m.group(3), v);
            if (old != null && !Arrays.equals(old, v)) throw new Fail(f + ": styleable " + m.group(3) + " differs from another R file");
          } else if ("styleable".equals(type)) {
            int v = m.group(6) == null ? 0 : Long.decode(m.group(6).trim()).intValue();
            Integer old = indexes.put(m.group(5), v);
            if (old != null && old != v) throw new Fail(f + ": styleable " + m.group(5) + " differs from another R file");
          } else if (m.group(6) != null && type != null) {
            String name = m.group(5);
            int id = Long.decode(m.group(6).trim()).intValue(), tt = id >> 16 & 0xff;
            if (id >>> 24 != 0x7f) throw new Fail(f + ": " + type + "." + name + " = " + hex(id) + " is not in package 0x7f");
            Integer old = ids.computeIfAbsent(type, k -> new TreeMap<>()).put(name, id);
            if (old != null && old != id)
              throw new Fail(f + ": " + type + "." + name + " is " + hex(id) + " here and " + hex(old) + " in another R file");
            String prev = byId.put(id, type + "." + name);
            if (prev != null && !prev.equals(type + "." + name))
              throw new Fail(f + ": " + hex(id) + " is both " + prev + " and " + type + "." + name);
            Integer oldTt = typeIds.put(type, tt);
            if (oldTt != null && oldTt != tt)
              throw new Fail(f + ": type " + type + " has ids of type ids 0x" + Integer.toHexString(oldTt) + " and 0x" + Integer.toHexString(tt));
          }
        }
      }
      Map<Integer, String> seen = new HashMap<>();
      typeIds.forEach((t, tt) -> {
        String o = seen.put(tt, t);
        if (o != null) throw new Fail("types " + o + " and " + t + " share type id 0x" + Integer.toHexString(tt));
      });
      takenTypeIds.addAll(typeIds.values());
    }
    Set<String> names(String type) { return ids.getOrDefault(type, Map.of()).keySet(); }
    int freeTypeId() { int t = 2; while (takenTypeIds.contains(t)) t++; takenTypeIds.add(t); return t; }
  }

  /** aapt's R.txt: "type/field" -> id (styleable index fields too) and the styleable arrays. */
  static final class RTxt {
    final Map<String, Integer> ids = new HashMap<>();
    final Map<String, int[]> arrays = new HashMap<>();
    final List<String[]> lines = new ArrayList<>(); // int|int[], type, field, value
    RTxt(Path f) throws IOException {
      if (!Files.exists(f)) throw new Fail("aapt wrote no " + f);
      for (String line : Files.readAllLines(f)) {
        String[] p = line.trim().split("\\s+", 4);
        if (p.length < 4) continue;
        lines.add(p);
        if (p[0].equals("int[]"))
          arrays.put(p[2], ints(p[3].replaceAll("[{}]", "")));
        else ids.put(p[1] + "/" + p[2], Long.decode(p[3]).intValue());
      }
    }
    /** Writes <pkg>/R.java with the symbols in keep ("type/field"; null: all). */
    void writeR(Path dir, String pkg, Set<String> keep) {
      Map<String, StringBuilder> types = new TreeMap<>();
      for (String[] p : lines)
        if (keep == null || keep.contains(p[1] + "/" + p[2]))
          types.computeIfAbsent(p[1], k -> new StringBuilder())
              .append("    public static final ").append(p[0]).append(' ').append(p[2]).append(" = ").append(p[3]).append(";\n");
      StringBuilder sb = new StringBuilder("/* Generated by tools/ResTool.java from the resource table. Do not edit. */\n"
          + "package " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
      types.forEach((t, body) -> sb.append("\n  public static final class ").append(t).append(" {\n    private ").append(t).append("() {}\n")
          .append(body).append("  }\n"));
      try { write(dir.resolve(pkg.replace('.', '/')).resolve("R.java"), sb.append("}\n").toString()); }
      catch (IOException e) { throw new UncheckedIOException(e); }
    }
  }

  /** Public names of framework-res.apk (type -> names), from `aapt dump resources`. */
  static final class Framework {
    final Map<String, Set<String>> names = new HashMap<>();
    final String key;
    Framework(Path apk) throws Exception {
      if (!Files.isRegularFile(apk)) throw new Fail("no framework at " + apk + " (apt-get install android-framework-res)");
      key = stamp(apk);
      Process p = new ProcessBuilder(OPT.get("aapt"), "dump", "resources", apk.toString()).redirectErrorStream(true).start();
      Pattern spec = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/(\\S+): flags=0x40000000");
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
        for (String l; (l = r.readLine()) != null; ) {
          Matcher m = spec.matcher(l);
          if (m.find()) names.computeIfAbsent(m.group(1), k -> new HashSet<>()).add(m.group(2));
        }
      }
      if (p.waitFor() != 0 || !names.containsKey("attr")) throw new Fail("`aapt dump resources " + apk + "` failed");
    }
    boolean has(String type, String name) { return names.getOrDefault(type, Set.of()).contains(name); }
  }

  /** What a res/ tree defines (type -> resource names) and the ids that it declares and references. */
  static class Inventory {
    static final Pattern ID_REF = Pattern.compile("@\\+?id/([\\w.]+)");
    final Map<String, Set<String>> syms = new TreeMap<>();
    final Set<String> declaredIds = new TreeSet<>(), referencedIds = new TreeSet<>();
    void add(String type, String name) { syms.computeIfAbsent(type, k -> new TreeSet<>()).add(name); }
    boolean has(String type, String name) { return syms.getOrDefault(type, Set.of()).contains(name); }

    void scan(Path res) throws Exception {
      try (Stream<Path> s = Files.walk(res)) {
        for (Path f : s.filter(Files::isRegularFile).sorted().toList()) {
          Path rel = res.relativize(f);
          if (rel.getNameCount() != 2) continue;
          String dir = rel.getName(0).toString(), file = rel.getName(1).toString();
          if (dir.equals("values") || dir.startsWith("values-")) { if (file.endsWith(".xml")) values(parse(Files.readAllBytes(f), f.toString())); }
          else add(dirType(dir), resName(file));
          if (file.endsWith(".xml")) refs(read(f));
        }
      }
    }
    void attr(Element a) { // an attr's enum and flag values are ids too
      if (!a.getAttribute("name").startsWith("android:")) add("attr", a.getAttribute("name"));
      for (Element v : children(a)) if (v.getTagName().equals("enum") || v.getTagName().equals("flag")) add("id", v.getAttribute("name"));
    }
    void refs(String text) { Matcher m = ID_REF.matcher(text); while (m.find()) referencedIds.add(m.group(1)); }
    void values(Document d) {
      for (Element e : children(d.getDocumentElement())) {
        String type = valueType(e), name = e.getAttribute("name");
        if (type == null || name.isEmpty()) continue;
        if (type.equals("styleable")) {
          for (Element a : children(e)) if (a.getTagName().equals("attr")) attr(a);
        } else if (type.equals("attr")) attr(e);
        else {
          add(type, name);
          if (type.equals("id")) declaredIds.add(name);
        }
      }
    }
  }

  static String valueType(Element e) {
    return switch (e.getTagName()) {
      case "item" -> e.getAttribute("type").isEmpty() ? null : e.getAttribute("type");
      case "string-array", "integer-array", "array" -> "array";
      case "declare-styleable" -> "styleable";
      case "string", "color", "dimen", "bool", "integer", "fraction", "drawable", "style", "plurals", "attr", "id" -> e.getTagName();
      default -> null;
    };
  }

  /** One AAR: its package, R.txt symbols ("type/field") and rewritten res/ (cached under libs/<name>/). */
  static final class Lib {
    String name, pkg;
    List<String> rtxt = new ArrayList<>();
    Path res;
    Map<String, Set<String>> syms = new TreeMap<>();
    boolean hasRes() { return Files.isDirectory(res); }

    static Lib prepare(Path aar, Path libsDir, Framework fw) throws Exception {
      Lib l = new Lib();
      l.name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = libsDir.resolve(l.name), stamp = dir.resolve("stamp.txt");
      l.res = dir.resolve("res");
      String key = VERSION + " " + stamp(aar) + " " + fw.key;
      if (!Files.exists(stamp) || !Files.readAllLines(stamp).get(0).equals(key)) {
        deleteTree(dir);
        Files.createDirectories(dir);
        Map<String, byte[]> files = new TreeMap<>();
        String pkg = null, rtxt = "";
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
          for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            if (e.getName().equals("AndroidManifest.xml")) {
              Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(new String(z.readAllBytes(), StandardCharsets.UTF_8));
              if (m.find()) pkg = m.group(1);
            } else if (e.getName().equals("R.txt")) rtxt = new String(z.readAllBytes(), StandardCharsets.UTF_8);
            else if (e.getName().matches("res/[^/]+/[^/]+")) files.put(e.getName().substring(4), z.readAllBytes());
          }
        }
        if (pkg == null) throw new Fail(aar + " has no package in its AndroidManifest.xml");
        Inventory inv = new Rewriter(fw, l.res).run(files);
        List<String> symLines = new ArrayList<>();
        inv.syms.forEach((t, ns) -> ns.forEach(n -> symLines.add(t + " " + n)));
        Files.write(dir.resolve("symbols.txt"), symLines);
        List<String> rLines = new ArrayList<>();
        for (String line : rtxt.split("\n")) { String[] p = line.trim().split("\\s+"); if (p.length >= 3) rLines.add(p[1] + "/" + p[2]); }
        Files.write(dir.resolve("R.txt"), rLines);
        write(stamp, key + "\n" + pkg + "\n");
      }
      l.pkg = Files.readAllLines(stamp).get(1);
      l.rtxt = Files.readAllLines(dir.resolve("R.txt"));
      for (String s : Files.readAllLines(dir.resolve("symbols.txt"))) {
        String[] p = s.split(" ");
        l.syms.computeIfAbsent(p[0], k -> new TreeSet<>()).add(p[1]);
      }
      return l;
    }
  }

  /** Rewrites one library's res/ for aapt v1 (see the rules in each step) and returns what it defines. */
  static final class Rewriter {
    static final Pattern MACRO_REF = Pattern.compile("@macro/(\\w+)"), ANDROID_REF = Pattern.compile("@android:(\\w+)/([\\w.]+)"),
        ANDROID_ATTR = Pattern.compile("(?<![\\w:])android:(\\w+)\\s*=");
    final Framework fw;
    final Path out;
    final Inventory inv = new Inventory();
    final Map<String, String> macros = new HashMap<>(), newAttrs = new TreeMap<>();
    final Set<String> definedAttrs = new HashSet<>();
    Rewriter(Framework fw, Path out) { this.fw = fw; this.out = out; }

    Inventory run(Map<String, byte[]> files) throws Exception {
      // Parse values; collect material's <macro>s (inlined everywhere below) and the ids that files name.
      Map<String, Document> values = new TreeMap<>();
      for (var e : files.entrySet()) if (e.getKey().endsWith(".xml")) inv.refs(new String(e.getValue(), StandardCharsets.UTF_8));
      for (var e : files.entrySet())
        if (e.getKey().startsWith("values") && e.getKey().endsWith(".xml")) {
          Document d = parse(e.getValue(), e.getKey());
          values.put(e.getKey(), d);
          for (Element m : children(d.getDocumentElement()))
            if (m.getTagName().equals("macro")) macros.put(m.getAttribute("name"), m.getTextContent().trim());
        }
      // Qualifiers newer than the framework (-v31, -v34): a resource that exists below them moves down to the
      // unversioned folder (the lowest version wins); the others are dropped.
      Set<String> low = new HashSet<>();
      for (var e : files.entrySet()) {
        String dir = dirOf(e.getKey());
        if (dirApi(dir) > MAX_API) continue;
        if (!values.containsKey(e.getKey())) low.add(dirType(dir) + "/" + resName(fileOf(e.getKey())));
        else for (Element v : children(values.get(e.getKey()).getDocumentElement()))
          if (valueType(v) != null) low.add(valueType(v) + "/" + v.getAttribute("name"));
      }
      Map<String, byte[]> kept = new TreeMap<>();
      List<String> newer = files.keySet().stream().filter(k -> dirApi(dirOf(k)) > MAX_API)
          .sorted(Comparator.comparingInt((String k) -> dirApi(dirOf(k))).thenComparing(k -> k)).toList();
      for (var e : files.entrySet()) if (dirApi(dirOf(e.getKey())) <= MAX_API) kept.put(e.getKey(), e.getValue());
      for (String k : newer) {
        String dir = dirOf(k), down = Arrays.stream(dir.split("-")).filter(q -> !q.matches("v\\d+")).collect(Collectors.joining("-"));
        Document d = values.remove(k);
        if (d != null) {
          boolean any = false;
          for (Element v : children(d.getDocumentElement())) {
            String t = valueType(v);
            if (t == null) continue;
            if (low.add(t + "/" + v.getAttribute("name"))) any = true; else d.getDocumentElement().removeChild(v);
          }
          if (any) values.put(down + "/restool-" + dir + "-" + fileOf(k), d);
        } else if (low.add(dirType(dir) + "/" + resName(fileOf(k)))) kept.put(down + "/" + fileOf(k), files.get(k));
      }
      for (var e : values.entrySet()) { rewriteValues(e.getValue()); inv.values(e.getValue()); writeXml(e.getValue(), e.getKey()); }
      for (var e : kept.entrySet()) {
        String k = e.getKey(), dir = dirOf(k);
        if (dir.startsWith("values")) continue;
        inv.add(dirType(dir), resName(fileOf(k)));
        if (!k.endsWith(".xml")) { writeBytes(k, e.getValue()); continue; }
        String s = new String(e.getValue(), StandardCharsets.UTF_8);
        boolean dom = s.contains(AAPT_NS);
        for (Matcher m = ANDROID_ATTR.matcher(s); !dom && m.find(); ) dom = !fw.has("attr", m.group(1));
        if (dom) processXml(parse(e.getValue(), k), dir, resName(fileOf(k)), new int[1]);
        else writeBytes(k, fixText(s).getBytes(StandardCharsets.UTF_8));
      }
      // Ids referenced anywhere (forward @id/x included) are declared; attrs renamed from android: are defined.
      StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      for (String id : inv.referencedIds)
        if (!inv.declaredIds.contains(id)) { sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n"); inv.add("id", id); }
      newAttrs.forEach((n, f) -> {
        sb.append("  <attr name=\"").append(n).append(f.isEmpty() ? "\"/>\n" : "\" format=\"" + f + "\"/>\n");
        inv.add("attr", n);
      });
      if (!inv.syms.isEmpty()) writeBytes("values/restool.xml", (sb + "</resources>\n").getBytes(StandardCharsets.UTF_8));
      return inv;
    }

    void rewriteValues(Document d) {
      Element root = d.getDocumentElement();
      for (Element e : children(root)) {
        switch (e.getTagName()) {
          case "macro" -> root.removeChild(e);
          case "id" -> { Element it = rename(e, "item"); it.setAttribute("type", "id"); it.setTextContent(null); }
          case "dimen" -> { if (e.getTextContent().trim().endsWith("%")) rename(e, "item").setAttribute("type", "dimen"); }
          case "attr" -> {
            if (isDefinition(e) && !e.getAttribute("name").startsWith("android:") && !definedAttrs.add(e.getAttribute("name"))) root.removeChild(e);
          }
          case "style" -> {
            for (Element it : children(e))
              if (it.getAttribute("name").startsWith("android:") && !fw.has("attr", it.getAttribute("name").substring(8))) e.removeChild(it);
          }
          case "declare-styleable" -> {
            Set<String> seen = new HashSet<>();
            for (Element a : children(e)) {
              String n = a.getAttribute("name");
              if (!a.getTagName().equals("attr")) continue;
              if (!seen.add(n)) { e.removeChild(a); continue; }
              if (n.startsWith("android:")) {
                String x = n.substring(8);
                if (!fw.has("attr", x)) { newAttr(x, a.getAttribute("format")); a.setAttribute("name", "android_" + x); }
                undefine(a);
              } else if (isDefinition(a) && !definedAttrs.add(n)) undefine(a);
            }
          }
          default -> { }
        }
      }
      fixNodes(root);
    }

    void newAttr(String x, String format) {
      if (format.isEmpty()) format = x.equals("lStar") ? "float" : "";
      newAttrs.merge("android_" + x, format, (a, b) -> a.isEmpty() ? b : a);
    }

    /** A non-values XML file: inline <aapt:attr> children become files of their own; android: attributes the
     *  framework lacks become app attributes android_X. */
    void processXml(Document d, String dir, String name, int[] counter) throws Exception {
      Element root = d.getDocumentElement();
      List<Element> inline = new ArrayList<>();
      NodeList nl = d.getElementsByTagNameNS(AAPT_NS, "attr");
      for (int i = 0; i < nl.getLength(); i++) inline.add((Element) nl.item(i));
      for (Element a : inline) {
        if (ancestorIsInline(a)) continue; // moves with its outer one, and is handled in that file
        Element parent = (Element) a.getParentNode(), child = children(a).get(0);
        String sub = name + "__" + counter[0]++;
        Document nd = newDocument();
        Element nr = (Element) nd.importNode(child, true);
        nd.appendChild(nr);
        NamedNodeMap as = root.getAttributes();
        for (int i = 0; i < as.getLength(); i++) {
          Attr at = (Attr) as.item(i);
          if (XMLNS_NS.equals(at.getNamespaceURI()) && !nr.hasAttribute(at.getName())) nr.setAttributeNS(XMLNS_NS, at.getName(), at.getValue());
        }
        processXml(nd, dir, sub, counter);
        inv.add(dirType(dir), sub);
        String an = a.getAttribute("name"), prefix = an.contains(":") ? an.substring(0, an.indexOf(':')) : null;
        String ns = prefix == null ? null : prefix.equals("android") ? ANDROID_NS : parent.lookupNamespaceURI(prefix);
        parent.setAttributeNS(ns, an, "@" + dirType(dir) + "/" + sub);
        parent.removeChild(a);
      }
      String app = root.lookupPrefix(AUTO_NS);
      for (Element e : descendants(root)) {
        NamedNodeMap as = e.getAttributes();
        List<Attr> attrs = new ArrayList<>();
        for (int i = 0; i < as.getLength(); i++) attrs.add((Attr) as.item(i));
        for (Attr at : attrs) {
          if (!ANDROID_NS.equals(at.getNamespaceURI()) || fw.has("attr", at.getLocalName())) continue;
          if (app == null) { app = "restool"; root.setAttributeNS(XMLNS_NS, "xmlns:" + app, AUTO_NS); }
          newAttr(at.getLocalName(), "");
          e.removeAttributeNode(at);
          e.setAttributeNS(AUTO_NS, app + ":android_" + at.getLocalName(), at.getValue());
        }
      }
      fixNodes(root);
      writeXml(d, dir + "/" + name + ".xml");
    }

    static boolean ancestorIsInline(Element e) {
      for (Node p = e.getParentNode(); p != null; p = p.getParentNode())
        if (AAPT_NS.equals(p.getNamespaceURI()) && "attr".equals(p.getLocalName())) return true;
      return false;
    }
    static boolean isDefinition(Element a) { return a.hasAttribute("format") || !children(a).isEmpty(); }
    static void undefine(Element a) { a.removeAttribute("format"); for (Element c : children(a)) a.removeChild(c); }

    /** Text-level fixes: macros inlined, framework resources newer than API 29 replaced (colours by a plain one). */
    String fixText(String s) {
      if (s.indexOf('@') < 0) return s;
      for (int i = 0; i < 8 && s.contains("@macro/"); i++) s = replace(MACRO_REF, s, m -> macros.getOrDefault(m.group(1), m.group()));
      return replace(ANDROID_REF, s, m -> fw.has(m.group(1), m.group(2)) || !m.group(1).equals("color") ? m.group() : PLAIN_COLOR);
    }
    void fixNodes(Node n) {
      if (n instanceof Text t) t.setData(fixText(t.getData()));
      if (n instanceof Element e)
        for (int i = 0; i < e.getAttributes().getLength(); i++) { Attr a = (Attr) e.getAttributes().item(i); a.setValue(fixText(a.getValue())); }
      for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) fixNodes(c);
    }
    void writeXml(Document d, String rel) throws Exception {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
      t.transform(new DOMSource(d), new StreamResult(b));
      writeBytes(rel, b.toByteArray());
    }
    void writeBytes(String rel, byte[] b) throws IOException { Path p = out.resolve(rel); Files.createDirectories(p.getParent()); Files.write(p, b); }
  }

  // ---- helpers ----
  static String field(String resName) { return resName.replace('.', '_'); }
  static String dirOf(String rel) { return rel.substring(0, rel.indexOf('/')); }
  static String fileOf(String rel) { return rel.substring(rel.indexOf('/') + 1); }
  static String dirType(String dir) { return dir.split("-")[0]; }
  static String resName(String file) { return file.contains(".") ? file.substring(0, file.indexOf('.')) : file; }
  static int dirApi(String dir) { for (String q : dir.split("-")) if (q.matches("v\\d+")) return Integer.parseInt(q.substring(1)); return 0; }
  static String hex(int v) { return String.format("0x%08x", v); }
  static String hexes(int[] v) { return Arrays.stream(v).mapToObj(ResTool::hex).collect(Collectors.joining(",", "{", "}")); }
  static String read(Path p) throws IOException { return Files.readString(p, StandardCharsets.UTF_8); }
  static void write(Path p, String s) throws IOException {
    Files.createDirectories(p.toAbsolutePath().getParent());
    Files.writeString(p, s, StandardCharsets.UTF_8);
  }
  static int[] ints(String csv) {
    return Arrays.stream(csv.split(",")).map(String::trim).filter(x -> !x.isEmpty()).mapToInt(x -> Long.decode(x).intValue()).toArray();
  }
  static Stream<Path> list(Path d) throws IOException { try (Stream<Path> s = Files.list(d)) { return s.toList().stream(); } }
  /** A file's name and content hash (a folder's name alone), so that a copy or a touch changes nothing. */
  static final Map<Path, String> STAMPS = new HashMap<>();
  static String stamp(Path p) {
    if (!Files.isRegularFile(p)) return p.toString();
    return STAMPS.computeIfAbsent(p, k -> {
      try (InputStream in = Files.newInputStream(p)) {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] buf = new byte[1 << 16];
        for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
        return p + " " + HexFormat.of().formatHex(md.digest());
      } catch (Exception e) { throw new IllegalStateException(e); }
    });
  }
  static String sha256(String s) throws Exception {
    return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
  }
  static String replace(Pattern p, String s, Function<MatchResult, String> f) {
    return p.matcher(s).replaceAll(m -> Matcher.quoteReplacement(f.apply(m)));
  }
  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) { for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p); }
  }

  static final DocumentBuilderFactory DBF = DocumentBuilderFactory.newInstance();
  static { DBF.setNamespaceAware(true); DBF.setExpandEntityReferences(false); }
  static Document parse(byte[] b, String what) {
    try { return DBF.newDocumentBuilder().parse(new ByteArrayInputStream(b)); }
    catch (Exception e) { throw new Fail("cannot parse " + what + ": " + e.getMessage()); }
  }
  static Document newDocument() throws ParserConfigurationException { return DBF.newDocumentBuilder().newDocument(); }
  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element ce) l.add(ce);
    return l;
  }
  static List<Element> descendants(Element e) {
    List<Element> l = new ArrayList<>(List.of(e));
    for (int i = 0; i < l.size(); i++) l.addAll(children(l.get(i)));
    return l;
  }
  static Element rename(Element e, String tag) {
    Element n = e.getOwnerDocument().createElement(tag);
    NamedNodeMap as = e.getAttributes();
    for (int i = 0; i < as.getLength(); i++) n.setAttributeNode((Attr) as.item(i).cloneNode(true));
    while (e.getFirstChild() != null) n.appendChild(e.getFirstChild());
    e.getParentNode().replaceChild(n, e);
    return n;
  }
}
