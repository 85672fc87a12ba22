/*
 * Deterministic integer mixing routines that turn bytes, strings, int arrays, matrices, doubles
 * and maps into scrambled results: hashes, packed longs, byte arrays, printable strings, sorted
 * hash arrays, count maps, buckets and split pieces. Every method starts a few local int registers
 * from fixed constants combined with the seed field, and often with an argument. It churns them
 * with shifts, rotations, bit reversals and wrapping multiplication for each input element, then
 * derives each output from a final combination of those registers. The seed is the only shared
 * state, and no method writes it, so a result depends only on the arguments and the seed at call
 * time. Inputs are capped at 32 elements, 64 characters or 16 by 16 cells, and null inputs are
 * treated as empty.
 */
package app.hash51;

import app.hash106.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines that hash, scramble, split and bucket their inputs,
 * all keyed by {@link #seed}.
 */
public final class Hasher3 {

    public final long baseKey = 162465324L;
    /**
     * Mixed into the starting registers and into most rounds of every method, so changing it
     * between calls changes all later outputs; it is public and mutable, and no method here
     * assigns it.
     */
    public int seed = 158946;

    /**
     * Produces one output byte per input byte for at most the first 32 bytes; a null or empty src
     * gives an empty array. A, C and T carry across positions, so each output byte depends on
     * every earlier byte as well as on k and seed.
     */
    public byte[] mixBytes(byte[] src, int k) {
        int A = (k ^ seed);
        int C = 162465699;
        int T = Integer.bitCount(A) ^ 0x9AF07A3;
        if (src == null) src = new byte[0];
        // With a 40-byte src, n is 32 and bytes 32 to 39 are ignored; with 5 bytes there are 5
        // outputs.
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // The byte is sign-extended before & 31, so only its low five bits choose the shift; a
            // byte of -1 shifts C right by 31.
            C -= (C >>> ((int)b & 31));
            A = A - ((seed * A) ^ (T * T));
            for (int r = 2; r > 0; r--) {
                // & binds before ^, so the last term is (C | b) ^ (C & 0x28E), subtracted from the
                // rotated C.
                int t = C + (Integer.rotateRight(C, (A & 31)) - ((C | b) ^ C & 0x28E));
                C = t + ((t >>> (seed & 31)) + (T - r));
            }
            int idx = (T + T) * 333;
            switch (idx & 3) {
                case 0: A ^= T - b ^ T << (T & 31); break;
                case 1: A += b * T - (C >> (A & 31)); break;
                default: T = T - ((T ^ A) - (C * seed));
            }
            C = C + Integer.rotateRight(A, (seed & 31));
            // + binds tighter than ^, so this is (rotl(C, 27) + T) ^ A; the byte cast keeps only
            // the low eight bits.
            out[i] = (byte)(Integer.rotateLeft(C, 27) + T ^ A);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s, in order, into consecutive non-empty pieces whose
     * concatenation is that prefix. A cut falls after a character whenever bit 1 of the mixed
     * state is clear, and a null or empty s gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int A = seed;
        int T = Integer.bitCount(A) ^ 0x9AF09C2;
        int C = 162466242;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = (int)s.charAt(i);
            int h = A ^ ((T | c) ^ (T & 0x3CC) ^ Integer.rotateLeft(T, (A & 31))) ^ ((C + T) * 707) ^ (C ^ T);
            // A char has at most 16 bits, so Integer.reverse(c) always has its low 16 bits zero
            // and m equals h & 3. For example, 'a' (0x61) reverses to 0x86000000.
            int m = (Integer.reverse(c) ^ h) & 3;
            switch (m) {
                case 0: T = Integer.rotateRight(T, (c & 31)); break;
                case 1: T = T + ((h | T) ^ (h & 0x239)); break;
                case 2: C = C + (Integer.reverse(seed) ^ T); break;
                default: h = h + ((h + h) * 403);
            }
            // A takes the branch-adjusted h and the char, which ties every later cut decision to
            // all earlier characters.
            A = h + (h + c) * 851;
            C = C + T;
            cur.append((char)c);
            int fr = ((Integer.rotateLeft(C, 28) - T) ^ A) & 2;
            // The current piece already holds this character when it is closed, so no piece is
            // ever empty.
            if (fr == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the characters after the last cut; without this they would be lost and the
        // pieces would no longer rebuild the prefix.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps at most the first 32 bytes to as many output bytes, with state carried between
     * positions like mixBytes. It starts from reverseBytes of k ^ seed and runs a three-round
     * inner loop on D.
     */
    public byte[] scrambleBytes(byte[] src, int k) {
        int A = (k ^ seed);
        int C = 162465700;
        int T = Integer.reverseBytes(A) ^ 0x9AF07A4;
        if (src == null) src = new byte[0];
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            // >> binds before ^, so C loses (A >> (T & 31)) ^ (lowestOneBit(C) ^ A).
            int D = C - (A >> (T & 31) ^ (Integer.lowestOneBit(C) ^ A));
            int u = A + (D << (A & 31));
            for (int j = 0; j < 3; j++) {
                int t = D + T ^ Integer.rotateLeft(D, (seed & 31));
                // Each round feeds the new t and the fixed u back into D, so after three rounds D
                // depends on A, T, C and seed, but not yet on the byte.
                D = t - (u + t) * 173;
            }
            // The input byte first enters here, sign-extended, so a byte of 0x80 contributes as
            // -128.
            int v = u ^ (T ^ b);
            T -= Integer.rotateRight(D, (v & 31)) ^ D;
            A = v ^ (v + T) * 799 + b * D;
            C = D * A + (A - T);
            // C, T and A all change per byte, so the output byte depends on the whole prefix of
            // src up to this position.
            out[i] = (byte)(Integer.rotateLeft(C, 15) + T ^ A);
        }
        return out;
    }

    /**
     * Walks the first 64 characters of s from last to first and groups them into pieces. Each
     * piece holds characters in reverse order, and joining the pieces gives that prefix reversed.
     * A cut follows a character when bit 0 of the mixed value is clear.
     */
    public List<String> splitReversed(String s) {
        int A = seed;
        int T = Integer.reverse(A) ^ 0x9AF0878;
        int C = 162465912;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] w = new int[4];
            // With s = "abc" the reads are 'c', 'b', then 'a'; with s longer than 64 characters
            // only indices 63 down to 0 are read.
            char c = s.charAt(n - 1 - i);
            int u = A | C;
            int p = C + ((A & 0x9B ^ u) - (u ^ A & 0x389));
            int q = A ^ (T - p ^ T - A);
            // The char's low five bits choose the unsigned shift of q, so 'a' (97) shifts by 1.
            T += (q >>> (c & 31)) + q * seed;
            w[0] = T - seed;
            w[1] = T ^ T;
            w[2] = T - q;
            w[3] = (seed + T) * 881;
            for (int j = 0; j < 4; j++) {
                // The two T terms cancel in wrapping arithmetic, so each step adds p + w[j]; after
                // four steps q has gained 4p plus the sum of w.
                q += p + T - (T - w[j]);
            }
            // Rotating by 0 leaves q unchanged, so this is a plain signed comparison of q with T
            // that chooses which formula sets A.
            if (Integer.rotateLeft(q, 0) <= T) A = p * c + (q + p) * 343; else A = q - (T - seed);
            C = (p + c) * 835;
            cur.append(c);
            // Only bit 0 of (rotl(C, 10) - T) ^ A decides whether the piece closes after this
            // character.
            int r = ((Integer.rotateLeft(C, 10) - T) ^ A) & 1;
            if (r == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds one printable character per input character, reading the first 64 characters of s
     * backwards, so output position 0 corresponds to input index n-1.
     */
    public String encodeText(String s) {
        int A = seed;
        Integer.reverseBytes(A);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int T = 162465563;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 3;
            int C;
            // The body runs exactly three times: rounds goes from 3 to 2 to 1 to 0, and the loop
            // exits once the pre-decrement reaches 0.
            do {
                T = T - (Integer.rotateLeft(T, (A & 31)) - (A ^ (int)c));
                // A - A is 0, so C is zero when the loop ends.
                C = A - A;
            } while (--rounds > 0);
            A = (T | C) ^ (T & 0x1FD);
            for (int k = 0; k < 3; k++) {
                // T stays fixed in this loop, so the same branch is taken on all three passes.
                // Three XORs with the same value equal one XOR, so the net effect is C ^= T or A
                // ^= seed * T.
                if (Integer.rotateRight(T, (T & 31)) <= T) C ^= T; else A ^= seed * T;
            }
            int u = T ^ C ^ C;
            // Masking with 0x3F keeps 0..63 and adding 32 moves that into 32..95, space through
            // underscore; a masked value of 33 yields 65, which is 'A'.
            int v = ((A ^ Integer.rotateLeft(T, 27) - ((u | (int)c) ^ (u & 0x192) ^ u + A ^ u)) & 0x3F) + 32;
            sb.append((char)v);
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, n)) packed longs: an n of 0 or less gives an empty list and an n of
     * 100 gives 64 entries. n also seeds A, so lists for different n differ from their first
     * element, not just in length.
     */
    public List<Long> hashSequence(int n) {
        int A = seed ^ n;
        int T = Integer.reverseBytes(A) ^ 0x9AF074B;
        int C = 162465611;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            // idx counts down from cnt-1 to 0 and sets the rotation in the T update and the
            // perturbation of C.
            int idx = cnt - 1 - i;
            A += T * C - (T >> (T & 31));
            for (int j = 0; j < 1; j++) {
                // j is always 0 here, so the else branch XORs A with T rotated by 0, which is T
                // itself. seed + A >= A is a signed comparison that wrap-around can flip.
                if (seed + A >= A) A = (T + C) * 203; else A ^= Integer.rotateRight(T, (j & 31));
            }
            for (int k = 0; k < 3; k++) {
                // C * C < C compares the wrapped square. C does not change in this loop, so all
                // three passes take the same branch.
                if (C * C < C) A = (A >> (C & 31)) - (A ^ T); else A = A - ((A | T) ^ (A & 0x262));
            }
            int u = T + (seed + T) * 377;
            int v = u - (Integer.reverse(C) ^ u ^ (Integer.lowestOneBit(u) ^ C));
            T = v + Integer.rotateLeft(v, (idx & 31));
            C = C ^ ((idx + A) * 3);
            // Packs two ints into one long: the high 32 bits come from (rotl(C, 7) + T) ^ A and
            // the low 32 bits are C. Masking C with 0xFFFFFFFFL stops a negative C from
            // sign-extending into the high half.
            long y = ((long)(Integer.rotateLeft(C, 7) + T ^ A) << 32) ^ (C & 0xFFFFFFFFL);
            out.add(y);
        }
        return out;
    }

    /**
     * Counts the input strings under derived keys, each the trimmed string followed by a hex
     * suffix from 0 to 1f taken from the running state, so equal strings at different positions
     * can land under different keys. At most 32 elements are read, and a null element counts as
     * the empty string with hash 0. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int A = seed;
        int T = Integer.reverse(A) ^ 0x9AF074E;
        int C = 162465614;
        if (arr == null) arr = new String[0];
        int n = Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i] == null ? 0 : arr[i].hashCode();
            // A is overwritten from C after the first subtraction, so the second pass subtracts
            // rotateRight(C, C & 31) * x instead of the original A * x.
            for (int j = 0; j < 2; j++) { T -= A * x; A = Integer.rotateRight(C, (C & 31)); }
            int u = A ^ T >> (x & 31);
            C ^= u + C ^ (C ^ u);
            A = u - (x + u ^ T + C);
            T += (C | A) ^ (C & 0x1E1);
            // & 31 limits the suffix to 0..31, which toHexString writes as one or two digits: 10
            // becomes "a" and 26 becomes "1a".
            String s = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(((Integer.rotateLeft(C, 18) - T) ^ A) & 31);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // adds 1.
            int v = m.getOrDefault(s, 0) + 1;
            m.put(s, v);
        }
        return m;
    }

    /**
     * Derives one hashed int per input value, for at most 32 values, from a chained state, then
     * orders those hashes. The returned array holds the hashes, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int A = seed;
        int T = Integer.reverseBytes(A) ^ 0x9AF096A;
        int C = 162466154;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int u = C + Integer.rotateRight(C, (x & 31)) + (((T | T) ^ (T & 0x127)) + (Integer.reverse(T) ^ T));
            // x enters both additively and multiplied by u, so C after this line reflects every
            // earlier value in arr.
            C = u + (T + x - x * u);
            for (int j = 0; j < 3; j++) {
                // Signed comparison of lowestOneBit(seed) ^ A with C. C is fixed in this loop but
                // A changes, so the branch can switch between passes.
                if ((Integer.lowestOneBit(seed) ^ A) < C) A = C * C; else A -= (A >>> (C & 31)) - (T - C);
            }
            out[i] = Integer.rotateLeft(C, 19) + T ^ A;
        }
        // selection sort; with asc set the largest values come first
        for (int i = 0; i < n; i++) {
            // k tracks the index of the most extreme remaining value under the chosen comparison;
            // strict > or < keeps the earliest of equal values.
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? (out[j] > out[k]) : (out[j] < out[k])) k = j;
            }
            // When k equals i the swap leaves out[i] in place; after pass i, positions 0..i are
            // final. The cap of 32 elements keeps the quadratic cost small.
            int t = out[i]; out[i] = out[k]; out[k] = t;
        }
        return out;
    }

    /**
     * Mixes one int with seed into a single int through a fixed two-pass computation; nothing
     * carries over between calls.
     */
    public int hashInt(int n) {
        int A = seed ^ n;
        int C = 162466169;
        int T = Integer.reverseBytes(A) ^ 0x9AF0979;
        int D = A + (162466169 - n + Integer.rotateRight(A, (seed & 31))) + (n + T) * 987;
        // iter runs 1 then 0. Each pass either advances C from its bit reversal and T, or, when
        // the rotated D equals iter, resets D to T ^ highestOneBit(iter), which is T ^ 1 on the
        // first pass and T on the second.
        for (int iter = 1; iter >= 0; iter--) {
            if (Integer.rotateRight(D, (C & 31)) != iter) C += Integer.reverse(C) ^ T;
            else D = T ^ Integer.highestOneBit(iter);
        }
        // - binds before ^, so C - C is 0 and the result equals (D - D * C) ^ rotl(C, 19).
        return C - C ^ (D - D * C ^ Integer.rotateLeft(C, 19));
    }

    /**
     * Emits one character in 32..95 for each of the first 64 positions of s, advancing the state
     * once per position.
     */
    public String encodeChars(String s) {
        int A = seed;
        int T = Integer.reverseBytes(A) ^ 0x9AF0910;
        int C = 162466064;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int[] w = new int[3];
            int u = C + (C - seed ^ (T + seed) * 843);
            T = T + (seed ^ T);
            C = u - (Integer.reverse(T) ^ A);
            int v = A - (C >>> (A & 31) ^ (C - seed));
            w[0] = (v + T) * 455;
            // An unsigned shift by 1 or more makes w[1] non-negative; a shift of 0 leaves C
            // unchanged.
            w[1] = C >>> (seed & 31);
            w[2] = seed * T;
            // Each w entry supplies only its low five bits as a rotation, so v is reduced by three
            // rotated copies of itself in turn.
            for (int j = 0; j < 3; j++) v -= Integer.rotateRight(v, w[j] & 31);
            A = v - (v + v ^ (T ^ T));
            // As in encodeText, & 0x3F then + 32 lands in 32..95; a masked 0 gives a space.
            int r = ((Integer.rotateLeft(C, 15) ^ A ^ T) & 0x3F) + 32;
            sb.append((char)r);
        }
        return sb.toString();
    }

    /**
     * Uses the key scheme of countKeys: the trimmed string plus a 0..1f hex suffix, counts in
     * first-seen order, at most 32 elements, and null read as the empty string. A different state
     * update yields different suffixes.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int A = seed;
        int T = Integer.reverse(A) ^ 0x9AF08B6;
        int C = 162465974;
        if (arr == null) arr = new String[0];
        int n = Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i] == null ? 0 : arr[i].hashCode();
            int u = T ^ ((A | x) ^ (A & 0x31B) ^ (seed ^ A));
            for (int j = 0; j < 4; j++) {
                // For j of 0, 1 and 2 the test reduces to A != 0, since highestOneBit(j) is 0, 1
                // and 2. For j of 3 highestOneBit is 2, so the test is (2 ^ A) != 3, that is A !=
                // 1. Only the else branch changes A.
                if ((Integer.highestOneBit(j) ^ A) != j) C = seed * A; else A = A - (Integer.rotateLeft(C, (j & 31)) ^ (u * A));
            }
            // lowestOneBit(x) is 0 when the string's hash is 0, as for a null element, and
            // otherwise a single set bit.
            T = (seed + A) * 985 ^ Integer.lowestOneBit(x);
            A = A + (T ^ A ^ C - A);
            String s = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(((Integer.rotateLeft(C, 4) - T) ^ A) & 31);
            int v = m.getOrDefault(s, 0) + 1;
            m.put(s, v);
        }
        return m;
    }

    /**
     * Passes n through HashMixer.mixValue first, so the result depends on that routine as well as
     * on seed; the rest is a fixed combination with no loop-carried input.
     */
    public int mixInt(int n) {
        HashMixer mx = new HashMixer();
        n = mx.mixValue(n);
        int A = seed ^ n;
        int T = Integer.reverse(A) ^ 0x9AF06DF;
        int C = Integer.rotateRight(A, (n & 31)) ^ T;
        Integer.highestOneBit(A);
        Integer.rotateRight(C, (A & 31));
        // C - C is 0, so A is 0 after this loop and u below equals C.
        for (int i = 0; i < 4; i++) { A = C - C; }
        int u = C - (A ^ A);
        int v = 162465503 + (u + seed);
        // With A at 0 the return reduces to (2v) ^ (rotl(seed ^ v, 27) - u), because + and - bind
        // before ^.
        return A + (v + v + (A << 1)) ^ Integer.rotateLeft(seed ^ v, 27) - u;
    }

    /**
     * Folds up to 16 rows by 16 columns of m into one packed long; each visited cell advances the
     * state one step through a three-way switch. A null or empty matrix returns the packing of the
     * starting registers, which depends only on seed.
     */
    public long hashMatrix(int[][] m) {
        int A = seed;
        int T = 0x9AF06BE ^ Integer.reverse(A);
        int C = 162465470;
        if (m == null) m = new int[0][0];
        int rows = Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row does not advance the state, so it hashes the same as an empty row.
            if (m[r] == null) continue;
            int c = Math.min(m[r].length, 16);
            for (int j = 0; j < c; j++) {
                // c - 1 - j reverses the walk within the kept columns: for a row 20 wide, c is 16
                // and columns 15 down to 0 are visited.
                int v = m[r][c - 1 - j];
                int u;
                // * binds before &, so the selector is ((A + C) * 595) & 3; values 2 and 3 share
                // the default branch.
                switch ((A + C) * 595 & 3) {
                    case 0: u = C ^ (seed + A ^ T - C); break;
                    case 1: u = (T + T) * 831; break;
                    default: u = C ^ (Integer.rotateRight(A, (C & 31)) + (T ^ A));
                }
                int t = T - ((A + u) * 755 ^ u - T);
                T = t - (A + seed);
                C = u + Integer.rotateLeft(u, (seed & 31));
            }
        }
        // The high half is (rotl(C, 21) + T) ^ A and the low half is C read as unsigned.
        return (((long)(Integer.rotateLeft(C, 21) + T ^ A)) << 32) ^ (C & 0xFFFFFFFFL);
    }

    /**
     * Returns running sums, up to 32 elements: out[i] totals the packed long values of elements
     * 0..i. The state and the sum both carry forward, so changing arr[k] can change every out[i]
     * with i at least k.
     */
    public long[] prefixHashes(int[] arr) {
        int A = seed;
        int T = Integer.bitCount(A) ^ 0x9AF0656;
        int C = 162465366;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The unsigned shift of A by T's low bits, masked with & 3, gives 0..3 and picks one
            // of four updates; the default, taken for 3, changes C instead of T.
            switch ((A >>> (T & 31)) & 3) {
                case 0: T = T ^ (A + C); break;
                case 1: T = T + T; break;
                case 2: T = T - Integer.rotateLeft(T, (x & 31)); break;
                default: C = C - x ^ T * A;
            }
            int u = T - (Integer.lowestOneBit(T) ^ C) ^ (x + C) * 409 ^ Integer.rotateRight(C, (C & 31));
            int v = C ^ A;
            T = u - v;
            C = C * T - v;
            // acc is a long and wraps on overflow without error, so a large sum can turn negative.
            acc += ((long)(Integer.rotateLeft(C, 21) + T ^ A) << 32) ^ (C & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines n and seed into one int through a three-pass conditional loop and a four-way
     * switch; nothing persists between calls.
     */
    public int scrambleInt(int n) {
        int A = seed ^ n;
        // + binds before ^, so the tail is ((0x9AF09BB | A) ^ 0x11A) + (reverseBytes(n) ^
        // 0x9AF09BB), XORed with the bitCount term and the constant.
        int T = Integer.bitCount(A) ^ 0x9AF09BB ^ ((0x9AF09BB | A) ^ 0x11A) + (Integer.reverseBytes(n) ^ 0x9AF09BB);
        int C = (Integer.lowestOneBit(162466235) ^ T) + (0x9AF09BB ^ Integer.highestOneBit(seed));
        for (int j = 0; j < 3; j++) {
            // A signed test below 13 updates T, otherwise A. T does not appear in the test and C
            // is fixed, so once the T branch is taken it repeats, while an A update can flip the
            // next choice.
            if ((Integer.highestOneBit(A) ^ C) < 13) T ^= ((T | n) ^ (T & 0x1D)) + (Integer.reverse(T) ^ A);
            else A = A + (Integer.reverse(C) ^ A) - (A >>> (A & 31));
        }
        int u = A ^ C + n + (C - n);
        // A shift of 0 keeps T's own low two bits, a shift of 1 gives 0 or 2, and a shift of 2 or
        // more gives 0, so case 0 covers most shift amounts.
        switch ((T << (T & 31)) & 3) {
            case 0: T = T ^ (n | T) ^ T & 0x66; break;
            case 1: C = C - (n ^ C); break;
            case 2: T = (u & 0x1C0) ^ (seed | u); break;
            case 3: C = C + (u - u); break;
            default: C = C - (C ^ u);
        }
        return (Integer.rotateLeft(C, 26) - T) ^ u;
    }

    /**
     * Packs up to 16 by 16 cells into a long like hashMatrix, but the cell value v feeds the
     * update; each row is read from its last kept column to its first, and null rows are skipped.
     */
    public long hashRows(int[][] m) {
        int A = seed;
        int T = 0x9AF0742 ^ Integer.reverseBytes(A);
        int C = 162465602;
        if (m == null) m = new int[0][0];
        int rows = Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int c = Math.min(m[r].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[r][c - 1 - j];
                int u;
                // The first branch runs unless T * v, with wrap-around, equals A. C ^ C is 0, so C
                // ^= C ^ C leaves C unchanged.
                if (T * v != A) {
                    C ^= C ^ C;
                    u = Integer.highestOneBit(T) ^ A;
                } else {
                    u = T ^ v ^ A + C;
                }
                int t = C + u;
                // t shifted left by A's low five bits discards t's high bits, so the result
                // depends on A's low bits as well as on A * v.
                int w = t - (A * v + (t << (A & 31)));
                A = (A ^ Integer.rotateRight(w, (v & 31))) - v + ((T | w) ^ (T & 0x28E));
                C = w - (w ^ T);
                T = T ^ (C + C ^ seed * A);
            }
        }
        // The same packing as hashMatrix with a rotation of 29: the high half comes from (rotl(C,
        // 29) + T) ^ A and the low half is C unsigned.
        return (((long)(Integer.rotateLeft(C, 29) + T ^ A)) << 32) ^ (C & 0xFFFFFFFFL);
    }

    /**
     * Scales each of the first 32 values by m / (|T| + 1), with m in 1..128 from the running state
     * and a divisor of at least 1, so every value keeps its sign. NaN stays NaN, infinities stay
     * infinite, and zero stays zero with its sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int A = seed;
        int T = 0x9AF06DD ^ Integer.reverseBytes(A);
        int C = 162465501;
        if (arr == null) arr = new double[0];
        int n = Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the state; for 1.0 or 2.0, whose
            // low bits are all zero, x is 0.
            int x = (int)Double.doubleToLongBits(arr[i]);
            int u = C - (((A + T) * 659) ^ ((C | C) ^ (C & 0x287)));
            int sh = T & 31;
            int rounds = 3;
            // << binds before &, so the selector is (A << sh) & 3, with the shift taken from T.
            switch (A << sh & 3) {
                case 0: u = u - (A << (A & 31)); break;
                case 1: T = T - (seed + u); break;
                case 2: u = u ^ ((u - T) - Integer.rotateRight(u, (x & 31))); break;
                case 3: u = u ^ ((T << (A & 31)) - (seed + T) * 179); break;
                default: T = T ^ ((Integer.reverse(x) ^ u) + (T >> sh));
            }
            T = T ^ (Integer.rotateLeft(u, u & 31) + (A - seed));
            A = A - ((u ^ u) + (u + A) * 395);
            int v;
            // The body runs three times and leaves v at 0, since A ^ A is 0.
            do {
                v = A ^ A;
            } while (--rounds > 0);
            C = v - (A - x + ((T | T) ^ (T & 0xF9)));
            // The divisor uses the double absolute value, so a T of Integer.MIN_VALUE gives
            // 2147483649.0 instead of overflowing. A masked value of 0 and T of 3 give arr[i] * 1
            // / 4.
            out[i] = arr[i] * (((Integer.rotateLeft(C, 25) - T ^ A) & 0x7F) + 1.0) / (Math.abs((double)T) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a and b with seed into one int. They meet first through a ^ b, but a also enters the T
     * loop and the final product, so swapping them can change the result.
     */
    public int combineInts(int a, int b) {
        int A = b ^ a ^ seed;
        int T = 162465785;
        int C = Integer.bitCount(A) ^ 0x9AF07F9;
        // The first branch runs unless A shifted by C's low five bits equals the constant; A ^ A
        // in it is 0 and adds nothing.
        if ((A << (C & 31)) != 162465785) {
            C = C ^ Integer.highestOneBit(C) ^ 0x9AF07F9 ^ (A ^ A);
            A = A ^ (seed ^ C);
        } else {
            T = 162465785 + ((C ^ C) + ((0x9AF07F9 | A) ^ 0x328));
        }
        int u = C ^ (T + C) * 275 - ((A | C) ^ (A & 0x1B9));
        for (int i = 0; i < 2; i++) {
            T = T + ((T ^ a) - u * u) + (seed * u - u * A);
        }
        int rl = Integer.rotateLeft(T, (u & 31));
        // rl - rl is 0, so that group equals rotateRight(u, rl & 31). The whole expression is (a *
        // T + 2A * 447) ^ A ^ that ^ rotl(rl, 1) ^ u.
        return a * T + (A + A) * 447 ^ A ^ (rl - rl ^ Integer.rotateRight(u, (rl & 31))) ^ Integer.rotateLeft(rl, 1) ^ u;
    }

    /**
     * Splits the first 64 characters of s, read left to right, into pieces returned as an array; a
     * cut follows a character when the low three bits of the mixed value are all zero.
     */
    public String[] splitWords(String s) {
        int A = seed;
        int T = 0x9AF06A9 ^ Integer.reverseBytes(A);
        int C = 162465449;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] w = new int[3];
            char c = s.charAt(i);
            int u = A ^ T * C - ((C | seed) ^ (C & 0x18F));
            int v = u ^ (T * T) + (u * u);
            int h = v ^ (T ^ (int)c) + (v - seed);
            A = h - ((Integer.lowestOneBit(C) ^ C) - ((h | T) ^ (h & 0xFD)));
            C = C - (A - (int)c);
            // The w entries are used only through their low five bits, as arithmetic right-shift
            // amounts of C in the T update below.
            w[0] = C * T;
            w[1] = A * (int)c;
            w[2] = C >>> (C & 31);
            for (int j = 0; j < 3; j++) T = T - (Integer.reverse(T) ^ A ^ (C >> (w[j] & 31)));
            cur.append(c);
            // A piece closes when (rotl(C, 28) ^ A ^ T) & 7 is zero, after the current character
            // is appended.
            if (((Integer.rotateLeft(C, 28) ^ A ^ T) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scans at most the first 32 elements and returns the last index whose state-derived value
     * equals target, or -1 when none matches or arr is null or empty. target also seeds A, so the
     * compared values depend on it.
     */
    public int lastIndexOfHash(int[] arr, int target) {
        int A = seed ^ target;
        int T = Integer.reverse(A) ^ 0x9AF0839;
        int C = 162465849;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int u = C * T;
            A = A + (C - T ^ u);
            C = C - (u + C * seed);
            // - binds before &, so the selector is (C - x) & 3 and the element's low two bits
            // steer the branch.
            switch (C - x & 3) {
                case 0: C = C - (Integer.bitCount(C) ^ T ^ T + T); break;
                case 1: C = (A | seed) ^ (A & 0x253); break;
                case 2: C = C + (T >>> (A & 31)); break;
                default: A = A ^ C ^ ((C | x) ^ (C & 0x115));
            }
            // & binds before ^, so this is T ^ (x | T) ^ (T & 0x22A).
            T = T ^ (x | T) ^ T & 0x22A;
            // pos is overwritten on each match instead of returning early, so a later match wins:
            // matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(C, 2) - T ^ A) == target) pos = i;
        }
        return pos;
    }

    /**
     * Combines a and b into one int. b enters only through A, while a also shapes T, u and w
     * directly.
     */
    public int mixPair(int a, int b) {
        int[] z = new int[4];
        int A = b ^ a ^ seed;
        Integer.bitCount(A);
        int base = 162465695 + a;
        int T = base + base * a;
        // The constant cancels in wrapping arithmetic, so u equals a and w below is 2a.
        int u = 162465695 - (162465695 - a);
        int v = Integer.bitCount(T) ^ T;
        int w = a + u;
        // u ^ u is 0, so C starts as -(A + (v + w) + u).
        int C = (u ^ u) - (A + (v + w) + u);
        z[0] = C * T;
        z[1] = Integer.highestOneBit(T) ^ u;
        z[2] = (T | T) ^ (T & 0x15D);
        z[3] = Integer.bitCount(u) ^ C;
        // z is fixed before the loop, so C evolves only from its own value and the four
        // precomputed words, in order.
        for (int i = 0; i < 4; i++) C = C + (Integer.reverseBytes(z[i]) ^ C);
        return Integer.rotateLeft(w * 99, 17) ^ C ^ T;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 positions of s, driven by the running
     * state.
     */
    public String hashString(String s) {
        int A = seed;
        int T = Integer.bitCount(A) ^ 0x9AF0797;
        int C = 162465687;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int[] z = new int[2];
            // T | T is T and & binds before ^, so this is (T & 0x2AF) ^ T, which clears the bits
            // of T that lie in 0x2AF.
            T = T & 0x2AF ^ (T | T);
            z[0] = (C | T) ^ (C & 0x53);
            z[1] = seed + T;
            for (int j = 0; j < 2; j++) T = T - (z[j] ^ T);
            int u = C + (Integer.highestOneBit(T) ^ C);
            C = ((T | u) ^ (T & 0x2BC)) - Integer.rotateLeft(T, (u & 31));
            // (rotl(C, 15) ^ A ^ T) & 0x3F plus 32 gives the printable range 32..95.
            sb.append((char)((((Integer.rotateLeft(C, 15) ^ A ^ T) & 0x3F) + 32)));
        }
        return sb.toString();
    }

    /**
     * Computes the greatest common divisor of two positive longs, built from x and y plus small
     * state offsets, and XORs it with a mixed int.
     */
    public long gcdHash(int x, int y) {
        int A = x ^ y ^ seed;
        int C = Integer.bitCount(A) ^ 0x9AF077D;
        int u = C + (Integer.reverse(C) ^ C);
        int T = u - (((0x9AF077D | seed) ^ 0x308) - (A << (seed & 31)));
        switch (Integer.rotateRight(T, (T & 31)) & 3) {
            case 0: A = A ^ Integer.rotateLeft(T, (A & 31)); break;
            case 1: T = T + ((0x9AF077D ^ x) + seed * 162465661); break;
            case 2: T = T ^ ((0x9AF077D | x) ^ 0x208 ^ T - seed); break;
            default: A = A - 162465661 * A;
        }
        int v = (0x9AF077D ^ T) + Integer.rotateRight(A, (seed & 31));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // A's low byte (0..255) and 1 makes a at least 1.
        long a = Math.abs((long)x) + (A & 0xFF) + 1;
        long b = Math.abs((long)y) + (v & 0xFF) + 1;
        // Euclid's algorithm: for a = 4 and b = 6 the pairs go (6, 4), (4, 2), (2, 0), leaving a =
        // 2. b starts at least 1, so the loop runs at least once and a ends at least 1.
        while (b != 0) { long t = b; b = a % b; a = t; }
        // The int expression A ^ (rotl(v, 3) + T) is sign-extended to long before the XOR, so a
        // negative value sets all upper 32 bits.
        return a ^ (A ^ Integer.rotateLeft(v, 3) + T);
    }

    /**
     * Reads the first 64 characters of s from last to first and cuts after a character when bit 1
     * of the mixed value is clear; pieces hold characters in reverse order.
     */
    public List<String> splitByCode(String s) {
        int A = seed;
        int T = Integer.reverseBytes(A) ^ 0x9AF085E;
        int C = 162465886;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.lowestOneBit(c);
            // The shift is re-read from C on each pass, so each of the three updates can rotate by
            // a different amount.
            for (int j = 0; j < 3; j++) {
                int sh = C & 31;
                int rl = Integer.rotateLeft(A, sh);
                C = C - (Integer.rotateLeft(C, sh) ^ rl);
            }
            C = Integer.rotateRight(A, (T & 31)) + (C + T);
            int u = A + ((C << (c & 31)) - (A + T));
            int v;
            // The first branch needs T - C to equal u exactly; otherwise v mixes the reversed char
            // with u and C.
            if (T - C == u) {
                C = T + T;
                // This parses as u ^ ((u - u) - (u >> (u & 31))), that is u ^ -(u >> (u & 31)).
                v = u ^ u - u - (u >> (u & 31));
            } else {
                v = (Integer.reverse(c) ^ u) - ((u & 0x130) ^ (u | C));
            }
            int w = v ^ (seed + v) * 689;
            A = w ^ T - w;
            cur.append(c);
            // Only bit 1 of (rotl(C, 21) - T) ^ A decides the cut.
            int fr = ((Integer.rotateLeft(C, 21) - T) ^ A) & 2;
            if (fr == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Reads the first 64 characters in reverse and returns the pieces as an array; a cut follows a
     * character when bits 0 and 2 of the mixed value are both clear.
     */
    public String[] splitTokens(String s) {
        int A = seed;
        int T = 0x9AF07B3 ^ Integer.reverse(A);
        int C = 162465715;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = (A ^ Integer.rotateRight(T, (T & 31))) - (Integer.reverse(C) ^ T);
            // Each pass sets T to 2T - seed, so two passes give 4T - 3 * seed.
            for (int j = 0; j < 2; j++) T = T + (T - seed);
            // Signed comparison; the first branch updates T and u, the other only C.
            if ((Integer.highestOneBit(C) ^ C) >= u) {
                T = T - ((seed | u) ^ (u & 0x20));
                u = u + (((u | C) ^ (u & 0x222)) + T * C);
            } else {
                C = C ^ ((u + T) * 947);
            }
            A = u + ((T + u) * 857 + T * c);
            C = C + ((Integer.lowestOneBit(C) ^ C) - (Integer.bitCount(T) ^ T));
            cur.append(c);
            // The value is (rotl(C, 4) + T) ^ A, and mask 5 keeps bits 0 and 2.
            if (((Integer.rotateLeft(C, 4) + T ^ A) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns min(64, max(0, n)) packed longs like hashSequence, with idx counting down from cnt-1
     * to 0 and feeding the T and u updates.
     */
    public List<Long> rangeHashes(int n) {
        int A = seed ^ n;
        int T = Integer.bitCount(A) ^ 0x9AF077B;
        int C = 162465659;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            int idx = cnt - 1 - i;
            T = T - ((C & 0x176) ^ (C | idx) ^ (seed + C) * 11);
            int u = Integer.highestOneBit(A) ^ A ^ idx * A;
            A = A + (u ^ T);
            int v = u + (T * A + u * T);
            // v - T + (T - v) is 0 in wrapping arithmetic, so C becomes v.
            C = v + (v - T + (T - v));
            // The selector is (C << (A & 31)) & 3; any shift of 2 or more makes it 0 and takes
            // case 0.
            switch (C << (A & 31) & 3) {
                case 0: A = A + (seed + C) * 111; break;
                // A ^ A is 0, so this case resets A.
                case 1: A = A ^ A; break;
                default: C = seed + T;
            }
            long y = ((long)(Integer.rotateLeft(C, 1) + T ^ A) << 32) ^ (C & 0xFFFFFFFFL);
            out.add(y);
        }
        return out;
    }

    /**
     * Packs up to 16 by 16 cells into a long, reading each row left to right, unlike hashMatrix
     * and hashRows; null rows are skipped.
     */
    public long hashRowsWide(int[][] m) {
        int A = seed;
        int T = 0x9AF0887 ^ Integer.reverse(A);
        int C = 162465927;
        if (m == null) m = new int[0][0];
        int rows = Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int c = Math.min(m[r].length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[r][j];
                int u = (T & 0x4B) ^ (T | A);
                int w;
                // Signed test: a cell above C + seed mixes its bits in through C ^ v. Otherwise
                // the cell affects the state only through the outcome of this comparison.
                if (C + seed < v) {
                    w = C ^ v;
                    u = u ^ (u + w);
                } else {
                    w = C + (A >>> (u & 31));
                }
                // w - w is 0, so C becomes u - A.
                C = u - A - (w - w);
                int t = u + (u ^ C);
                // t - t is 0, so T becomes t - (A << (seed & 31)).
                T = t - ((A << (seed & 31)) ^ (t - t));
            }
        }
        return (((long)(Integer.rotateLeft(C, 27) + T ^ A)) << 32) ^ (C & 0xFFFFFFFFL);
    }

    /**
     * Returns min(64, max(0, n)) packed longs. Unlike hashSequence it uses the forward index i,
     * both as a shift amount and in the branch test.
     */
    public List<Long> listHashes(int n) {
        int A = seed ^ n;
        int T = Integer.bitCount(A) ^ 0x9AF086D;
        int C = 162465901;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            A = A + ((A >> (T & 31)) ^ (Integer.reverse(A) ^ A));
            int u = (A << (i & 31)) ^ (C + seed);
            int r;
            // (C + i) * 63 is computed in int with wrap-around before the signed comparison with
            // A.
            if ((C + i) * 63 > A) {
                C = C ^ ((seed + u) ^ (A + i));
                r = Integer.rotateLeft(C, (u & 31));
            } else {
                r = seed * C ^ ((u | C) ^ (u & 0x176));
            }
            C = C - r;
            for (int j = 0; j < 3; j++) {
                // seed's low five bits set an arithmetic right shift of u, which copies u's sign
                // bit into the vacated bits.
                A = A ^ (u >> (seed & 31));
                u = u + (u + u) * 179 + (Integer.lowestOneBit(seed) ^ C);
            }
            T = (Integer.lowestOneBit(seed) ^ A) + ((C + seed) * 221);
            // This packing XORs rotl(C, 20), A and T for the high half instead of adding; the low
            // half is C unsigned.
            long y = ((long)(Integer.rotateLeft(C, 20) ^ A ^ T) << 32) ^ (C & 0xFFFFFFFFL);
            out.add(y);
        }
        return out;
    }

    /**
     * Reads the first 64 characters of s in reverse and cuts after a character when bit 1 of the
     * mixed value is clear; the pieces are returned as an array.
     */
    public String[] splitHashed(String s) {
        int A = seed;
        int T = 0x9AF0810 ^ Integer.reverse(A);
        int C = 162465808;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = T + Integer.rotateRight(A, (T & 31));
            T = u ^ u - C - ((u | seed) ^ (u & 0xF1));
            int v = A ^ ((C | A) ^ (C & 0x1D9));
            int w;
            // The selector is (C << (C & 31)) & 3; case 0 covers every shift of 2 or more.
            switch (C << (C & 31) & 3) {
                case 0: w = C + ((T | T) ^ (T & 0x1EA) ^ (T << (c & 31))); break;
                case 1: w = (T + c) * 955 - Integer.rotateRight(v, (c & 31)); break;
                default: w = (C * v) ^ (C - seed);
            }
            C = w + (w + v) * 335;
            A = v - (Integer.rotateLeft(v, v & 31) - (C + T));
            // C ^ C is 0, so each pass sets T to 2T - j. From the T entering the loop, the four
            // passes give 16T - 34, and C ends from the third pass's T and c.
            for (int j = 3; j >= 0; j--) {
                C = (T | (int)c) ^ (T & 0x236);
                T = T + ((T - j) ^ (C ^ C));
            }
            cur.append(c);
            // The piece closes when bit 1 of rotl(C, 15) ^ A ^ T is clear.
            if (((Integer.rotateLeft(C, 15) ^ A ^ T) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters of s, read left to right, into pieces; a cut follows a
     * character when the low two bits of the mixed value are both zero.
     */
    public List<String> splitChunks(String s) {
        int A = seed;
        int T = Integer.reverse(A) ^ 0x9AF07DD;
        int C = 162465757;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u = Integer.reverseBytes(C) ^ T;
            C = u + C * seed;
            int v = A ^ seed * T - (C - A);
            int w = v - (v + C);
            A = w + c + (Integer.reverse(w) ^ w);
            int sh = C & 31;
            // The rotation amount and the rotated value both come from C; the default branch
            // updates C instead of T.
            switch (Integer.rotateLeft(C, sh) & 3) {
                case 0: T = T ^ (Integer.bitCount(A) ^ C ^ ((T | T) ^ (T & 0x2FE))); break;
                case 1: T = T + (C - seed); break;
                default: C = C + ((T >>> sh) + (A ^ C));
            }
            T = T + ((T | (int)c) ^ (T & 0x2E));
            cur.append(c);
            // A cut needs (rotl(C, 23) ^ A ^ T) & 3 to be zero.
            if (((Integer.rotateLeft(C, 23) ^ A ^ T) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Like lastIndexOfHash, returns the last index among the first 32 whose derived value equals
     * target, or -1.
     */
    public int findMatch(int[] arr, int target) {
        int A = seed ^ target;
        int T = Integer.bitCount(A);
        int C = 162466274;
        T = T ^ 0x9AF09E2;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // + binds before ^, so each of the three passes adds (C * A) ^ (seed + A) to A.
            for (int j = 0; j < 3; j++) A = A + (C * A ^ seed + A);
            int u = T - (Integer.rotateRight(T, (seed & 31)) ^ (A ^ x));
            int v = Integer.reverse(seed) ^ A;
            for (int j = 0; j < 3; j++) {
                // rotateRight(A, A & 31) equals A when A's low five bits are 0, since it then
                // rotates by 0, or when A is -1; otherwise v absorbs u squared.
                if (Integer.rotateRight(A, (A & 31)) != A) v = v ^ (u * u); else A = A - (u >> (v & 31));
            }
            int w = u + ((Integer.reverse(u) ^ A) - (u + u) * 91);
            T = w + ((x ^ v) - (w ^ w));
            C = v - (((T | v) ^ (T & 0x2DC)) + Integer.rotateRight(A, (seed & 31)));
            // (rotl(C, 26) + T) ^ A is compared with target, and a later match overwrites pos.
            if ((Integer.rotateLeft(C, 26) + T ^ A) == target) pos = i;
        }
        return pos;
    }

    /**
     * Scales the first 32 values like scaleDoubles: each is multiplied by a factor in 1..128 and
     * divided by 1 + |T|, so signs, NaN, infinities and zeros carry through.
     */
    public double[] normalizeDoubles(double[] arr) {
        int A = seed;
        int T = Integer.bitCount(A) ^ 0x9AF07EF;
        int C = 162465775;
        if (arr == null) arr = new double[0];
        int n = Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int)Double.doubleToLongBits(arr[i]);
            for (int j = 0; j < 4; j++) {
                // C - A is compared with the pass number 0..3; the first branch resets A from seed
                // and T, the second grows C.
                if (C - A == j) A = (seed | T) ^ (T & 0x292); else C = C + (A + C + (C ^ T));
            }
            C = C - ((A >>> (x & 31)) - (T + x));
            // C >> (C & 31) is an arithmetic shift by C's own low five bits.
            A = C >> (C & 31);
            for (int j = 0; j < 2; j++) A = A - ((seed ^ T) - ((T | A) ^ (T & 0x2F0)));
            T = T - A ^ x * T;
            // The factor is ((rotl(C, 22) + T) ^ A) & 0x7F plus 1; the double absolute value keeps
            // the divisor at least 1 even for Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(C, 22) + T ^ A) & 0x7F) + 1.0) / (1.0 + Math.abs((double)T));
        }
        return out;
    }

    /**
     * Combines a and b with seed into one int; a enters twice, through A and through
     * reverseBytes(a) in C.
     */
    public int mixTwo(int a, int b) {
        int A = a ^ b ^ seed;
        int T = Integer.reverse(A) ^ 0x9AF08AA;
        int C = 162465962 - (T ^ Integer.reverseBytes(a));
        int u = A + (T + A) * 557;
        // T ^ T is 0, so T becomes seed here, and the earlier T survives only through C and u.
        T = seed ^ T ^ T;
        int[] z = new int[2];
        z[0] = (C + u) * 863;
        z[1] = C + T;
        for (int i = 0; i < 2; i++) {
            // Each pass rebuilds T from C rotated by z[i]'s low five bits and from the current T,
            // so the second pass depends on the first.
            T = Integer.rotateRight(C, (z[i] & 31)) - ((T & 0x136) ^ (T | C));
        }
        // This parses as u ^ (rotl(C, 16) - T).
        return u ^ Integer.rotateLeft(C, 16) - T;
    }

    /**
     * Derives one hashed int per input, for at most 32 inputs, and insertion-sorts those hashes;
     * the result holds the hashes, not the inputs.
     */
    public int[] sortHashed(int[] arr, boolean asc) {
        int A = seed;
        int T = 0x9AF0939 ^ Integer.reverseBytes(A);
        int C = 162466105;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            A = seed + C - ((A & 0x22E) ^ (A | C)) * C;
            for (int j = 2; j >= 0; j--) {
                A = A + ((T - seed) ^ (A + A));
                C = C + ((C + C) ^ ((A | j) ^ (A & 0x10F)));
            }
            T = T ^ (((A | x) ^ (A & 0x157)) - (C + C) * 391);
            Integer.rotateLeft(C, (seed & 31));
            Integer.rotateRight(A, (A & 31));
            for (int j = 0; j < 4; j++) {
                // T does not change in this loop and (T | T) ^ (T & 0x3A) is T with the 0x3A bits
                // cleared, so A drops by four times that value.
                A = A - ((T | T) ^ (T & 0x3A));
            }
            out[i] = Integer.rotateLeft(C, 9) ^ A ^ T;
        }
        // insertion sort; with asc set the largest values come first
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            if (asc) {
                // The strict comparisons stop at equal values, so equal hashes keep their relative
                // order and the sort is stable.
                while (j >= 0 && out[j] < key) { out[j + 1] = out[j]; j = j - 1; }
            } else {
                while (j >= 0 && out[j] > key) { out[j + 1] = out[j]; j = j - 1; }
            }
            // j + 1 is the gap left after the shifting; if nothing shifted, it is position i
            // itself.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns running sums like prefixHashes, for at most 32 elements: out[i] adds element i's
     * packed value to out[i-1], wrapping on long overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int A = seed;
        int T = Integer.bitCount(A) ^ 0x9AF0729;
        int C = 162465577;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] w = new int[2];
            int x = arr[i];
            A = A + ((Integer.lowestOneBit(T) ^ A) + (T + C));
            int u = (Integer.reverse(A) ^ A) - C * A;
            // C - C is 0, so C drops by seed + A.
            C = C - (seed + A - (C - C));
            w[0] = x + A;
            w[1] = (u + C) * 283;
            for (int j = 0; j < 2; j++) C = (Integer.highestOneBit(w[j]) ^ A) - u * u;
            for (int k = 4; k > 0; k--) {
                u = u ^ ((Integer.highestOneBit(C) ^ C) - Integer.rotateRight(C, (seed & 31)));
                // k runs from 4 down to 1, so u is shifted left by 4, 3, 2 and then 1 before each
                // XOR into C.
                C = C ^ (u << (k & 31));
            }
            T = u + ((u + u) * 497 - ((A | C) ^ (A & 0x250)));
            // The high half is (rotl(C, 29) - T) ^ A and the low half is C unsigned.
            acc += ((long)(Integer.rotateLeft(C, 29) - T ^ A) << 32) ^ (C & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, with state carried forward and keyed by key ^
     * seed.
     */
    public byte[] mixBytesKeyed(byte[] arr, int key) {
        int A = (key ^ seed);
        int T = Integer.bitCount(A) ^ 0x9AF07DB;
        int C = 162465755;
        if (arr == null) arr = new byte[0];
        int n = Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            for (int j = 3; j >= 0; j--) {
                // A is fixed in this loop and the test is (bitCount(j) ^ A) == j. For j of 0 it
                // needs A equal to 0, and for j of 3 it needs 2 ^ A equal to 3, that is A equal to
                // 1.
                if ((Integer.bitCount(j) ^ A) == j) T = T * b + (A >>> (seed & 31)); else C = C + (T << (A & 31));
            }
            C = C + ((seed + T) * 331);
            // Each pass multiplies T by (1 + seed), so three passes give T * (1 + seed)^3 in
            // wrapping arithmetic.
            for (int j = 0; j < 3; j++) T = T + (seed * T);
            A = A - (Integer.rotateRight(C, (T & 31)) - (C + C) * 231);
            T = T - ((T ^ A) + (A * C));
            // Only the low eight bits of rotl(C, 6) ^ A ^ T survive the byte cast.
            out[i] = (byte)(Integer.rotateLeft(C, 6) ^ A ^ T);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..11 in a TreeMap, so keys iterate in ascending order,
     * and only buckets that receive a value appear. Each stored value is x ^ T, not x itself.
     * Elements are visited from the last kept index down to 0, so each bucket list holds them in
     * that reverse order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int A = seed;
        int T = 0x9AF0819 ^ Integer.reverseBytes(A);
        int C = 162465817;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // With 40 elements, n is 32 and indices 31 down to 0 are read; elements 32 to 39 are
            // ignored.
            int x = arr[n - 1 - i];
            int u = C ^ (Integer.lowestOneBit(T) ^ C);
            C = u ^ (u + u);
            for (int j = 0; j < 3; j++) A = A ^ ((C - A) ^ ((seed | C) ^ (C & 0x385)));
            int v = T ^ (C + seed) + (T + seed);
            A = A - ((seed | C) ^ (C & 0xBA)) ^ (v + x) * 687;
            T = v + ((C | C) ^ (C & 0x8F));
            // Clearing the sign bit with 0x7FFFFFFF before % 12 keeps the bucket in 0..11, since a
            // negative value would give a negative remainder; a masked 29 gives bucket 5.
            int bucket = (0x7FFFFFFF & (Integer.rotateLeft(C, 13) ^ A ^ T)) % 12;
            List<Integer> list = buckets.get(bucket);
            // Lists are created on first use.
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            list.add(x ^ T);
        }
        return buckets;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order, renaming each key to prefix +
     * key + a hex suffix from the running state and converting values with String.valueOf. A null
     * src gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int A = seed;
        int T = Integer.reverse(A) ^ 0x9AF0766;
        int C = 162465638;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode feeds the state like
            // any other key.
            String k = String.valueOf(e.getKey());
            int d = k.hashCode();
            int u = T ^ (C ^ C);
            int v = C ^ (Integer.rotateLeft(u, u & 31) ^ (seed + A) * 947) ^ (A + u);
            // Signed test on bitCount(A) ^ A; the first branch also advances A, while the second
            // changes only T.
            if ((Integer.bitCount(A) ^ A) > 4) {
                A = A + Integer.rotateRight(u, (d & 31));
                T = (seed ^ A) - ((u | A) ^ (A & 0x1AC));
            } else {
                T = u - ((u - d) ^ (u >>> (seed & 31)));
            }
            int w = v + Integer.rotateRight(T, (v & 31));
            C = w ^ (w + seed) * 241 + A;
            A = A ^ (C * A + Integer.rotateRight(C, (seed & 31)));
            // toHexString prints the int as unsigned without leading zeros, so the suffix is 1 to
            // 8 digits, and -1 gives "ffffffff". If two generated keys coincide, the later put
            // replaces the earlier value.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(C, 19) + T ^ A);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a new map exactly as prefixMapKeys does: each key becomes prefix + key + hex suffix
     * and each value is copied through String.valueOf. Only the state update that drives the
     * suffix differs.
     */
    public Map<String, String> prefixMapValues(Map<String, String> src, String prefix) {
        int A = seed;
        int T = Integer.reverseBytes(A) ^ 0x9AF0649;
        int C = 162465353;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int d = k.hashCode();
            int u = ((T | seed) ^ (T & 0x3A7)) + A * seed;
            // The loop runs once with j at 0, so C + j leaves C unchanged.
            for (int j = 0; j < 1; j++) {
                T = T - (Integer.lowestOneBit(T) ^ C);
                C = C + j;
            }
            C = C ^ ((u + seed) * 413 - ((u | u) ^ (u & 0x1C4)));
            // + binds before ^, so this is (((seed | T) ^ (T & 0x2FC)) + (d + C)) ^ u.
            A = ((seed | T) ^ (T & 0x2FC)) + (d + C) ^ u;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(C, 17) ^ A ^ T), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..7 in a TreeMap, visiting arr forward; stored values
     * are x ^ T.
     */
    public Map<Integer, List<Integer>> bucketIntsEight(int[] arr) {
        int A = seed;
        int T = 0x9AF0931 ^ Integer.reverse(A);
        int C = 162466097;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] w = new int[4];
            int x = arr[i];
            int u = T ^ T * T;
            int v = C ^ (Integer.highestOneBit(C) ^ u);
            C = v - (A + u - (v + x));
            A = A ^ (u * C);
            T = (u | C) ^ (C & 0xBD);
            w[0] = T ^ A;
            w[1] = (C | seed) ^ (C & 0x249);
            w[2] = T - seed;
            w[3] = A * A;
            // A is fixed in this loop, so each pass sets C to (A >> (seed & 31)) - C + w[j],
            // folding all four words into C.
            for (int j = 0; j < 4; j++) C = (A >> (seed & 31)) - (C - w[j]);
            // - binds before ^, so the value is (rotl(C, 9) - T) ^ A; clearing the sign bit before
            // % 8 gives 0..7.
            int bucket = (0x7FFFFFFF & (Integer.rotateLeft(C, 9) - T ^ A)) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            // arr is read forward, so values appear in input order within a bucket.
            list.add(x ^ T);
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * matches or arr is null or empty.
     */
    public int findMatchIndex(int[] arr, int target) {
        int A = seed ^ target;
        int T = Integer.bitCount(A) ^ 0x9AF06DB;
        int C = 162465499;
        if (arr == null) arr = new int[0];
        int n = Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            A = A - (C - T);
            Integer.rotateLeft(T, (T & 31));
            for (int j = 0; j < 2; j++) C = C - Integer.rotateLeft(T, (C & 31));
            // C is rebuilt from A and seed, and T follows as A - seed, so all three values
            // entering the comparison derive from A.
            C = (A | seed) ^ (A & 0x165);
            T = A - seed;
            // A later match overwrites pos, so matches at 0 and 4 give 4.
            if ((Integer.rotateLeft(C, 9) ^ A ^ T) == target) pos = i;
        }
        return pos;
    }
}
