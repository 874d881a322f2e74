/*
 * Keeps cubes in memory on a loopback HTTP server and answers Java-serialized requests. The handle
 * method reads the request array and passes it to the synchronized execute method, which checks
 * the login and then hands the command by its type to metadata, metadataNames, save or select. All
 * of these share the cubes map, and every access to it goes through execute. Each cell key is the
 * measure followed by one member per dimension in the dimension map's order, so creating or
 * dropping a dimension rebuilds every key. A cube must exist before its dimensions, measures and
 * members can be created, and save and select fail on any measure, dimension or member not yet
 * created. Select walks every combination of the chosen members, and value sums the factors of
 * DynamicCalc members recursively.
 */
package kd.bos.olap.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.olap.common.CommandTypes;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.AggFactorMetadataItem;
import kd.bos.olap.dataSources.AggOperators;
import kd.bos.olap.dataSources.DimensionFilterItem;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.MemberMetadataItem;
import kd.bos.olap.dataSources.MetadataCommandInfo;
import kd.bos.olap.dataSources.MetadataItem;
import kd.bos.olap.dataSources.SaveCommandInfo;
import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.bos.olap.metadata.MemberStorageTypes;

/**
 * Stand-in for the OLAP server: an in-memory cube store on loopback HTTP. Each request is a
 * serialized {catalog, user, password, command, payload}; the reply is the serialized result with
 * status 200, or the error message with status 500. A null command only checks the login.
 */
public class OlapServer {

    public static final String PATH = "/bos-olap-webserver/services/httpolap";

    private final HttpServer http;
    private final String username;
    private final String password;
    private final Map<String, Cube> cubes = new LinkedHashMap<>();

    /** A cube; each cell key is the measure, then one member per dimension in dimension order. */
    private static class Cube {
        final Map<String, Dim> dims = new LinkedHashMap<>();
        final Set<String> measures = new LinkedHashSet<>();
        Map<List<String>, Object> cells = new HashMap<>();
    }

    private static class Dim {
        final String defaultMember;
        final Map<String, MemberMetadataItem> members = new LinkedHashMap<>();

        Dim(String defaultMember) {
            this.defaultMember = defaultMember;
            members.put(defaultMember, new MemberMetadataItem(defaultMember));
        }
    }

    private OlapServer(int port, String username, String password) throws IOException {
        this.username = username;
        this.password = password;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PATH, this::handle);
        http.start();
    }

    /** Starts a server on loopback; port 0 takes a free port. */
    public static OlapServer start(int port, String username, String password) throws IOException {
        return new OlapServer(port, username, password);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: port, username, password. */
    public static void main(String[] args) throws IOException {
        OlapServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("OLAP stand-in listening on http://"
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + PATH);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
            reply = execute((Object[]) in.readObject());
        } catch (Exception e) {
            status = 500;
            reply = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(body)) {
            out.writeObject(reply);
        }
        exchange.sendResponseHeaders(status, body.size());
        try (OutputStream out = exchange.getResponseBody()) {
            body.writeTo(out);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized Object execute(Object[] request) {
        String catalog = (String) request[0];
        Object command = request[3];
        if (!Objects.equals(username, request[1]) || !Objects.equals(password, request[2])) {
            throw new IllegalArgumentException("login refused for user " + request[1]);
        }
        if (command instanceof MetadataCommandInfo) {
            metadata((MetadataCommandInfo) command);
        } else if (command instanceof FunctionCommandInfo) {
            FunctionCommandInfo function = (FunctionCommandInfo) command;
            if (!"getMetadataNames".equals(function.getName())) {
                throw new IllegalArgumentException("unknown function " + function.getName());
            }
            return metadataNames(catalog, function.getArgs());
        } else if (command instanceof SaveCommandInfo) {
            save(cube(catalog), (SaveCommandInfo) command, (List<Object[]>) request[4]);
        } else if (command instanceof SelectCommandInfo) {
            return select(cube(catalog), (SelectCommandInfo) command);
        }
        return null;
    }

    private void metadata(MetadataCommandInfo meta) {
        String name = meta.getName();
        String owner = meta.getOwnerUniqueName();
        switch (meta.getAction() + " " + meta.getMetadataType()) {
            case "create Cube":
                cubes.putIfAbsent(name, new Cube());
                break;
            case "drop Cube":
                cube(name);
                cubes.remove(name);
                break;
            case "create Dimension":
                createDimension(cube(owner), name, meta.getDefaultMemberName());
                break;
            case "drop Dimension":
                dropDimension(cube(owner), name);
                break;
            case "create Measure":
                cube(owner).measures.add(name);
                break;
            case "create Member":
            case "drop Member":
            case "alter Member":
                members(meta);
                break;
            default:
                throw new IllegalArgumentException("unsupported command " + meta.getAction() + " "
                        + meta.getMetadataType());
        }
    }

    /** A new dimension: older cells sit at its default member. */
    private static void createDimension(Cube cube, String name, String defaultMember) {
        if (cube.dims.containsKey(name)) {
            return;
        }
        cube.dims.put(name, new Dim(defaultMember));
        Map<List<String>, Object> cells = new HashMap<>();
        for (Map.Entry<List<String>, Object> cell : cube.cells.entrySet()) {
            List<String> key = new ArrayList<>(cell.getKey());
            key.add(defaultMember);
            cells.put(key, cell.getValue());
        }
        cube.cells = cells;
    }

    /** Drops a dimension, keeping only the cells at its default member. */
    private static void dropDimension(Cube cube, String name) {
        Dim dim = dim(cube, name);
        int position = 1 + new ArrayList<>(cube.dims.keySet()).indexOf(name);
        Map<List<String>, Object> cells = new HashMap<>();
        for (Map.Entry<List<String>, Object> cell : cube.cells.entrySet()) {
            List<String> key = new ArrayList<>(cell.getKey());
            if (key.remove(position).equals(dim.defaultMember)) {
                cells.put(key, cell.getValue());
            }
        }
        cube.cells = cells;
        cube.dims.remove(name);
    }

    /** Member commands; the owner is "cube.dimension" for an existing cube. */
    private void members(MetadataCommandInfo meta) {
        String owner = meta.getOwnerUniqueName();
        String cubeName = null;
        for (String name : cubes.keySet()) {
            if (owner.startsWith(name + ".") && (cubeName == null || name.length() > cubeName.length())) {
                cubeName = name;
            }
        }
        if (cubeName == null) {
            throw new IllegalArgumentException("cube not found for " + owner);
        }
        Cube cube = cubes.get(cubeName);
        String dimName = owner.substring(cubeName.length() + 1);
        Dim dim = dim(cube, dimName);
        int position = 1 + new ArrayList<>(cube.dims.keySet()).indexOf(dimName);
        for (MetadataItem item : meta.getItems()) {
            String name = item.getName();
            switch (meta.getAction()) {
                case create:
                    dim.members.putIfAbsent(name, new MemberMetadataItem(name));
                    break;
                case drop:
                    member(dim, name);
                    if (!meta.isAllowDropMemberWhenRowReferenced()
                            && cube.cells.keySet().stream().anyMatch(key -> key.get(position).equals(name))) {
                        throw new IllegalArgumentException("member " + name + " is referenced by data rows");
                    }
                    cube.cells.keySet().removeIf(key -> key.get(position).equals(name));
                    dim.members.remove(name);
                    break;
                default:
                    member(dim, name);
            }
        }
        if (meta.getAction() == CommandTypes.alter) {
            for (MetadataItem item : meta.getItems()) {
                dim.members.put(item.getName(), (MemberMetadataItem) item);
            }
        }
    }

    private PropertyBag metadataNames(String catalog, PropertyBag args) {
        String cubeName = args.get("cubeName");
        String path = args.get("path");
        if (isEmpty(cubeName)) {
            cubeName = catalog;
        }
        List<String> names = null;
        if (isEmpty(cubeName) && isEmpty(path)) {
            names = new ArrayList<>(cubes.keySet());
        } else {
            if (isEmpty(cubeName)) {
                cubeName = path;
                path = "";
            }
            Cube cube = cubes.get(cubeName);
            if (cube != null && isEmpty(path)) {
                names = new ArrayList<>(cube.dims.keySet());
                names.addAll(cube.measures);
            } else if (cube != null && cube.dims.containsKey(path)) {
                names = new ArrayList<>(cube.dims.get(path).members.keySet());
            } else if (cube != null && cube.measures.contains(path)) {
                names = new ArrayList<>();
            }
        }
        PropertyBag result = new PropertyBag();
        result.set("exist", String.valueOf(names != null));
        boolean children = names != null && Boolean.parseBoolean(args.get("children"));
        result.set("children", children ? String.join("\n", names) : "");
        return result;
    }

    /** Each row holds one value per measure, then one member per named dimension. */
    private static void save(Cube cube, SaveCommandInfo save, List<Object[]> rows) {
        String[] measures = save.getMeasures();
        List<String> dims = save.getDimensions();
        List<String> cubeDims = new ArrayList<>(cube.dims.keySet());
        for (String measure : measures) {
            measure(cube, measure);
        }
        Map<List<String>, Object> changes = new LinkedHashMap<>();
        for (Object[] row : rows) {
            if (row.length != measures.length + dims.size()) {
                throw new IllegalArgumentException("row has " + row.length + " fields, expected "
                        + (measures.length + dims.size()));
            }
            String[] tuple = defaults(cube);
            for (int i = 0; i < dims.size(); i++) {
                String member = String.valueOf(row[measures.length + i]);
                if (isDynamic(member(dim(cube, dims.get(i)), member))) {
                    throw new IllegalArgumentException("member " + member + " is DynamicCalc and cannot be written");
                }
                tuple[cubeDims.indexOf(dims.get(i))] = member;
            }
            for (int i = 0; i < measures.length; i++) {
                changes.put(key(measures[i], tuple), row[i]);
            }
        }
        for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
            if (change.getValue() == null) {
                cube.cells.remove(change.getKey());
            } else {
                cube.cells.put(change.getKey(), change.getValue());
            }
        }
    }

    /** Rows of measure values then selected members, over every combination of selected members. */
    private static List<Object[]> select(Cube cube, SelectCommandInfo select) {
        List<String> measures = select.getMeasures();
        List<String> dims = select.getDimensions();
        List<String> cubeDims = new ArrayList<>(cube.dims.keySet());
        measures.forEach(measure -> measure(cube, measure));
        Map<String, List<String>> filters = new HashMap<>();
        for (DimensionFilterItem filter : select.getFilter()) {
            Dim dim = dim(cube, filter.getName());
            if (!dims.contains(filter.getName())) {
                throw new IllegalArgumentException("filter on unselected dimension " + filter.getName());
            }
            filter.getValues().forEach(member -> member(dim, member));
            filters.put(filter.getName(), filter.getValues());
        }
        List<List<String>> axes = new ArrayList<>();
        int[] positions = new int[dims.size()];
        for (int i = 0; i < dims.size(); i++) {
            Dim dim = dim(cube, dims.get(i));
            List<String> axis = filters.get(dims.get(i));
            if (axis == null) {
                axis = new ArrayList<>();
                for (MemberMetadataItem member : dim.members.values()) {
                    if (!isDynamic(member) || select.isIncludeDynamicMemberWhenNullFilter()) {
                        axis.add(member.getName());
                    }
                }
            }
            axes.add(axis);
            positions[i] = cubeDims.indexOf(dims.get(i));
        }
        List<Object[]> rows = new ArrayList<>();
        int[] index = new int[axes.size()];
        boolean more = axes.stream().noneMatch(List::isEmpty);
        while (more) {
            String[] tuple = defaults(cube);
            Object[] row = new Object[measures.size() + dims.size()];
            boolean dynamic = false;
            for (int i = 0; i < axes.size(); i++) {
                tuple[positions[i]] = axes.get(i).get(index[i]);
                row[measures.size() + i] = tuple[positions[i]];
                dynamic |= isDynamic(cube.dims.get(dims.get(i)).members.get(tuple[positions[i]]));
            }
            boolean allNull = true;
            for (int i = 0; i < measures.size(); i++) {
                row[i] = value(cube, cubeDims, measures.get(i), tuple);
                allNull &= row[i] == null;
            }
            if (!(dynamic && select.isExcludeDynamicCalcResult()) && !(allNull && select.isExcludeNull())) {
                rows.add(row);
            }
            int i = index.length - 1;
            while (i >= 0 && ++index[i] == axes.get(i).size()) {
                index[i--] = 0;
            }
            more = i >= 0;
        }
        return rows;
    }

    /** The stored value, or for a DynamicCalc member the signed sum of its factors' values. */
    private static Object value(Cube cube, List<String> cubeDims, String measure, String[] tuple) {
        for (int i = 0; i < tuple.length; i++) {
            MemberMetadataItem member = cube.dims.get(cubeDims.get(i)).members.get(tuple[i]);
            if (member != null && isDynamic(member)) {
                BigDecimal sum = null;
                for (AggFactorMetadataItem factor : member.getFactors()) {
                    String[] factorTuple = tuple.clone();
                    factorTuple[i] = factor.getMember();
                    Object value = value(cube, cubeDims, measure, factorTuple);
                    if (value != null) {
                        BigDecimal number = new BigDecimal(value.toString());
                        sum = (sum == null ? BigDecimal.ZERO : sum)
                                .add(factor.getOperator() == AggOperators.SUBTRACT ? number.negate() : number);
                    }
                }
                return sum;
            }
        }
        return cube.cells.get(key(measure, tuple));
    }

    private Cube cube(String name) {
        Cube cube = cubes.get(name);
        if (cube == null) {
            throw new IllegalArgumentException("cube not found: " + name);
        }
        return cube;
    }

    private static Dim dim(Cube cube, String name) {
        Dim dim = cube.dims.get(name);
        if (dim == null) {
            throw new IllegalArgumentException("dimension not found: " + name);
        }
        return dim;
    }

    private static MemberMetadataItem member(Dim dim, String name) {
        MemberMetadataItem member = dim.members.get(name);
        if (member == null) {
            throw new IllegalArgumentException("member not found: " + name);
        }
        return member;
    }

    private static void measure(Cube cube, String name) {
        if (!cube.measures.contains(name)) {
            throw new IllegalArgumentException("measure not found: " + name);
        }
    }

    private static String[] defaults(Cube cube) {
        return cube.dims.values().stream().map(dim -> dim.defaultMember).toArray(String[]::new);
    }

    private static List<String> key(String measure, String[] tuple) {
        List<String> key = new ArrayList<>(Arrays.asList(tuple));
        key.add(0, measure);
        return key;
    }

    private static boolean isDynamic(MemberMetadataItem member) {
        return member.getStorageType() == MemberStorageTypes.DynamicCalc;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
