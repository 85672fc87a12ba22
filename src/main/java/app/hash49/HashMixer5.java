/*
 * Deterministic integer mixing routines turn ints, strings, byte and int arrays, grids and maps
 * into hashes, scrambled copies, chunk lists, bucket counts and running sequences of longs. Every
 * method builds its own local state, mostly named acc, t and u, from the shared seed field plus
 * fixed constants. It walks a bounded prefix of its input and derives its result from that state,
 * so the same seed and input always give the same output. No method assigns seed, but changing it
 * between calls changes every result. Inputs are capped at 64 chars, 32 array elements, 16 grid
 * rows and columns, or 64 generated values, and null strings, arrays, grids and maps act as empty.
 */
package app.hash49;

import app.hash9.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, strings, arrays and maps, keyed by {@link #seed}.
 */
public final class HashMixer5 {
    public final long salt;
    /**
     * Key read by every method. It is public and mutable, so each result depends on its value at
     * call time; a new instance starts at 70823.
     */
    public int seed = 70823;

    public HashMixer5() {
        salt = 636395164L;
    }

    /**
     * Combines two ints into one hash. a, b and seed first meet in acc, but only a's low five bits
     * pick the shift sh, so a and b do not play symmetric roles. Java masks int shift counts to
     * five bits, so every shift and rotation here moves by 0 to 31 places.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int t = Integer.reverseBytes(acc) ^ 0x25ee9fc1;
        int sh = a & 0x1f;
        int u = acc + (636395457 << sh);
        int dbl = t + t;
        int r = (dbl ^ u) + Integer.rotateRight(u, u & 0x1f);
        int m = (t ^ u * dbl) + r;
        for (int k = 0; k < 1; k++) {
            r ^= r >> sh ^ seed + r;
            u = (m >> (u & 0x1f)) + Integer.rotateRight(r, r & 0x1f);
        }
        // Precedence makes this (rotateLeft(r, 7) + m) ^ u; additions wrap on overflow instead of
        // failing.
        return Integer.rotateLeft(r, 7) + m ^ u;
    }

    /**
     * Hashes at most the first 64 chars of in, starting from seedVal xored with the field seed.
     * Each char feeds r and then t, and t carries into the next round, so chars past index 63
     * never reach the result. Because null becomes "", null and "" hash the same.
     */
    public int hashStringWithSeed(String in, int seedVal) {
        int acc = seedVal ^ seed;
        int t = 636395703;
        int u = Integer.reverse(acc) ^ 0x25eea0b7;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = t - seed;
            int q = t + (p - u + Integer.rotateRight(p, t & 0x1f));
            // These four rounds stir p and q from t and u alone; the char first enters below, at
            // r.
            for (int k = 0; k < 4; k++) {
                p += (p ^ u) + (q + u);
                q += (p ^ q) - (Integer.lowestOneBit(p) ^ p);
            }
            int r = q + ((q + q) * 533 + (u - c));
            // acc is replaced from p on every round, so only the last round's value reaches the
            // final xor.
            acc = p - ((u | u) ^ u & 0x286);
            t = r ^ (r + r) * 895 + u * u;
        }
        // For an empty string the loop is skipped, and the result depends only on seedVal, seed
        // and the starting constants.
        return Integer.rotateLeft(t, 30) + u ^ acc;
    }

    /**
     * Runs x through a new MixHasher5's mixSteps, then mixes that base with seed over two rounds.
     * Inside the rounds, base also sets the unsigned shift applied to u.
     */
    public int hashInt(int x) {
        MixHasher5 h = new MixHasher5();
        int base = h.mixSteps(x);
        int acc = seed ^ base;
        int t = 636395653;
        int u = Integer.reverse(acc) ^ 0x25eea085;
        for (int k = 0; k < 2; k++) {
            acc ^= (u >>> (base & 0x1f)) + t * u;
            t -= acc + u - (u ^ u);
        }
        int r = u - (t - seed + (t + u));
        // The rotate right by acc's own low bits, followed by a fixed rotate left of 11, moves
        // acc's bits by an amount that depends on acc before the two xors.
        return Integer.rotateLeft(Integer.rotateRight(acc, acc & 0x1f), 11) ^ acc ^ r;
    }


    /**
     * Spreads up to 64 chars over five buckets and returns weighted counts, not plain tallies.
     * Each char adds 1 to 4 to one bucket, so the buckets sum to between n and 4n. For "abc" the
     * total lies between 3 and 12, and null or "" returns five zeros.
     */
    public int[] histogram5(String text) {
        int acc = seed;
        int t = 636395366;
        int u = Integer.reverse(acc) ^ 0x25ee9f66;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc ^= (t ^ u) + (t + u) * 441;
            Integer.bitCount(u);
            int dbl = u + u;
            int mix = (u + acc) * 331 + dbl;
            // Picks one of two state updates. The char c is read only in the else branch, so it
            // changes the state only when that branch runs.
            if (dbl * 241 != mix) {
                t = Integer.rotateLeft(u, acc & 0x1f) + (mix - mix);
                acc -= u - t + (t ^ t);
            } else {
                t = mix << (u & 0x1f) ^ acc >>> (c & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                u ^= u - u;
                acc -= u >> (u & 0x1f) ^ (u + t) * 513;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 5 yields 0 to 4; a negative
            // remainder would index outside the array. The weight (u & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(t, 8) - u ^ acc) & 0x7fffffff) % 5] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one mixed int for each of the first 32 elements and returns them sorted. The result
     * holds mixed values, not the original ints, and arr is only read.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int acc = seed;
        int t = 636395591;
        int u = Integer.bitCount(acc) ^ 0x25eea047;

        // Only the first 32 elements count; a null array gives an empty result.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // x enters here and again through the shift amount on the next line. acc, t and u
            // carry across iterations, so each out value also depends on all earlier elements.
            int mix = acc * u - (u + x);
            t += (u >>> (x & 0x1f)) - (t - mix);
            for (int j = 0; j < 2; j++) {
                mix ^= Integer.lowestOneBit(mix) ^ t;
            }
            u -= (mix + mix) * 45;
            int sh = t & 0x1f;
            acc = Integer.rotateRight(mix, sh);
            for (int j = 0; j < 2; j++) {
                u += (seed ^ t) + (Integer.bitCount(t) ^ acc);
                acc = acc * u ^ t >>> sh;
            }
            out[i] = Integer.rotateLeft(t, 4) ^ acc ^ u;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest remaining value, or the largest when
            // descending, and swaps it into position i. The strict comparison keeps the first of
            // several equal values as best. For out = [3, 1, 2] ascending, pass 0 moves 1 to the
            // front, giving [1, 3, 2], and pass 1 moves 2, giving [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back and the array is unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }


    /**
     * Cuts the first 64 chars into consecutive pieces, ending a piece after any char where three
     * low bits of the mixed state are zero. Concatenating the pieces restores the capped input,
     * and no piece is empty. Null or "" gives an empty list.
     */
    public List<String> chunkByMask(String text) {
        int acc = seed;
        int t = Integer.bitCount(acc) ^ 0x25eea0a9;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // A fresh array for each char holds three values derived from c and the state; the
            // loop below folds each one into acc in turn.
            int[] parts = new int[3];
            char c = s.charAt(i);
            int sh = t & 0x1f;
            acc += t << sh;
            int r = t + (acc >> sh);
            t = r + (r - c + Integer.rotateRight(636395689, r & 0x1f));
            parts[0] = Integer.rotateLeft(t, c & 0x1f);
            parts[1] = 636395689 * acc;
            parts[2] = t - c;
            for (int k = 0; k < 3; k++) {
                acc ^= ((0x25eea0a9 | t) ^ 1) - (parts[k] ^ 0x25eea0a9);
            }

            cur.append(c);

            // The check runs after c has been appended, so a cut closes the piece with c in it,
            // and a piece can be a single char.
            if (((Integer.rotateLeft(636395689, 25) - t ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a cut; the length check keeps an empty piece out of
        // the list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 64 chars to one output char, so the result has the length of the
     * capped input. Each output char comes from state built from every char so far, not from c
     * alone.
     */
    public String scrambleText(String text) {
        int acc = seed;
        int t = 636395214;
        int u = Integer.reverse(acc) ^ 0x25ee9ece;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int r = t - (acc ^ u);
            u ^= u + c;
            t = r ^ r + u;

            for (int j = 0; j < 1; j++) {
                // The single pass chooses between folding c into u and setting t to 0, because acc
                // - acc is 0.
                if ((u + t) * 51 < t) {
                    u += Integer.reverse(c) ^ u ^ (acc ^ c);
                } else {
                    t = acc - acc;
                }
            }

            // & 0x3f keeps six bits, 0 to 63, and + 32 maps them to chars ' ' through '_'; a
            // masked value of 1 gives '!'.
            b.append((char) (((Integer.rotateLeft(t, 5) - u ^ acc) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Emits one printable char, 32 to 95, for each of the first 64 chars. Four rounds first update
     * acc or t from earlier state; then ch enters through u, and r, q and acc are rebuilt before
     * the output char is taken.
     */
    public String encodeChars(String text) {
        int acc = seed;
        int t = 636395298;
        int u = Integer.reverse(acc) ^ 0x25ee9f22;
        String s = text == null ? "" : text;
        StringBuilder out = new StringBuilder();
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            for (int k = 0; k < 4; k++) {
                // The product (acc + u) * 537 wraps on overflow and can turn negative, which then
                // steers the branch.
                if ((acc + u) * 537 <= acc) {
                    acc = u << (seed & 0x1f);
                } else {
                    t += Integer.lowestOneBit(t) ^ acc;
                }
            }
            u += acc ^ ch ^ t - t;
            int mix = acc ^ t ^ t + seed;
            int r;
            // Chooses how r is formed. Only the first branch also advances t, and only the else
            // branch rotates by ch's low bits.
            if (t >> (seed & 0x1f) != u) {
                r = mix - (u << (u & 0x1f));
                t += u * t;
            } else {
                r = mix ^ Integer.rotateLeft(t, ch & 0x1f);
            }
            int q = r - (t >> (t & 0x1f));
            acc = q - (Integer.rotateLeft(u, q & 0x1f) ^ (seed + q) * 933);
            out.append((char) (((Integer.rotateLeft(t, 21) + u ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from 0 to 1f
     * taken from the running state. The tag comes from state shaped by every earlier element, not
     * from the string alone. The LinkedHashMap keeps keys in the order they first appear.
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int acc = seed;
        Integer.reverse(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        int t = 636395904;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed as the empty string plus its tag.
            int code = (s == null) ? 0 : s.hashCode();

            int mix = acc * t;
            int dbl = t + t;
            for (int j = 0; j < 3; j++) {
                t ^= Integer.rotateLeft(t, dbl & 0x1f);
            }
            int sh = dbl & 0x1f;
            // Two low bits of the rotated mix choose one of four updates. Case 1 changes t instead
            // of mix, and only cases 0, 2 and 3 fold in code.
            switch (Integer.rotateLeft(mix, sh) & 3) {
                case 0:
                    mix += code + dbl ^ Integer.rotateRight(mix, code & 0x1f);
                    break;
                case 1:
                    t -= dbl - t;
                    break;
                case 2:
                    mix ^= code + t;
                    break;
                case 3:
                    mix -= Integer.rotateRight(mix, code & 0x1f) - (mix ^ dbl);
                    break;
                default:
                    t -= t * dbl;
                    break;
            }
            acc = Integer.rotateLeft(mix, sh) ^ (Integer.bitCount(dbl) ^ dbl) ^ dbl;
            // trim drops leading and trailing whitespace, so " a" and "a" build their key from the
            // same text. The tag is one or two hex digits: 0x5 gives "5" and 0x1f gives "1f".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((mix ^ (Integer.rotateLeft(t, 23) ^ acc)) & 0x1f);
            // A missing key starts at 0, so a string seen once stores 1.
            int prev = map.getOrDefault(key, 0);
            map.put(key, prev + 1);
        }
        return map;
    }

    /**
     * Returns one long for each of the first 32 elements, where out[i] is the running XOR of
     * packed words for elements 0 through i. Each packed word holds a mixed int in its high half
     * and t, as unsigned, in its low half.
     */
    public long[] accumulateLongs(int[] arr) {
        int acc = seed;
        int t = 636395616;
        int u = Integer.bitCount(acc) ^ 0x25eea060;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int mix = t + acc * x;
            // This parses as (u * x) & 3, so the product's two low bits pick the update.
            switch (u * x & 3) {
                case 0:
                    u = u & 0x2e5 ^ (u | x) ^ (acc ^ u);
                    break;
                case 1: {
                    int m = u + mix;
                    acc ^= m ^ m * 969;
                    break;
                }
                case 2:
                    mix -= (mix + u) * 783 ^ (acc + acc) * 103;
                    break;
                case 3:
                    mix += (mix + x) * 153 - mix * mix;
                    break;
                default:
                    u ^= (seed | acc) ^ acc & 0x357;
                    break;
            }

            t = mix - (u ^ u);
            int r = u ^ (acc + x) * 127;
            u = r - ((seed ^ acc) - (r - x));

            // Shifts bind tighter than ^, and & binds tighter than ^, so this is ((long) mixed <<
            // 32) ^ (t & 0xffffffffL). The mask stops a negative t from sign-extending into the
            // high half; t = -1 adds 0x00000000ffffffff.
            sum ^= (long) (Integer.rotateLeft(t, 25) - u ^ acc) << 32 ^ t & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, starting from salty xored with seed.
     * out[i] stays at position i; the bytes are mixed, not reordered.
     */
    public byte[] shuffleBytes(byte[] arr, int salty) {
        int acc = salty ^ seed;
        int t = 636395167;
        int u = Integer.reverse(acc) ^ 0x25ee9e9f;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = arr[i];

            acc -= (u + u) * 507;
            int r = u - (acc + acc) * 363;
            u = r + (r ^ t);
            // x is sign-extended to int, so bytes 0x80 to 0xff enter as -128 to -1.
            t += (Integer.bitCount(t) ^ u) - (x + t);
            for (int k = 0; k < 4; k++) {
                acc ^= (t | u) ^ t & 0x3cd;
                u -= Integer.rotateRight(acc, seed & 0x1f) - (Integer.lowestOneBit(t) ^ acc);
            }

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 13) ^ acc ^ u);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces in reading order, closing a piece after any
     * char where bits 0 and 2 of the mixed state are both zero. c feeds the state through mix and
     * r, so the text affects where cuts fall.
     */
    public List<String> chunkByRotation(String text) {
        int acc = seed;
        int t = 636395439;
        int u = Integer.reverseBytes(acc) ^ 0x25ee9faf;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int sh = t & 0x1f;
            // Tests whether any bit of acc remains after an unsigned shift by sh. With sh = 0, a
            // negative acc stays negative and takes the else branch.
            if (acc >>> sh >= 1) {
                acc ^= t >> sh;
            } else {
                t += (seed + acc) * 349;
            }

            int sh2 = u & 0x1f;
            int mix = t * acc - ((u | c) ^ u & 0x2aa ^ acc << sh2);
            int r = mix ^ (u << (c & 0x1f)) - (mix - acc);
            // (r ^ acc) != acc holds exactly when r is nonzero, since xoring with zero leaves acc
            // unchanged.
            if ((r ^ acc) != acc) {
                int q = acc + u;
                r += u + u;
                acc = q * 289 + q;
            } else {
                acc = acc & 0xfd ^ (acc | r);
            }
            t = r - Integer.rotateRight(acc, sh2);

            cur.append(c);

            // & 5 tests bits 0 and 2 together; both must be zero to close the piece.
            if (((Integer.rotateLeft(t, 13) + u ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes one int with seed through one branch and one switch. t keeps its starting constant
     * unless case 2 reassigns it.
     */
    public int mixValue(int x) {
        int acc = seed ^ x;
        int t = 636395592;
        int u = Integer.bitCount(acc) ^ 0x25eea048;
        int mix = (acc + u) * 905 - (u + seed) * 317;

        // Rotates mix by acc's low bits and compares it, signed, with x to decide whether mix is
        // rewritten or acc is bumped.
        if (Integer.rotateRight(mix, acc & 0x1f) >= x) {
            int r = mix ^ ((mix | seed) ^ mix & 0x2d2);
            mix = r - (seed + r ^ (0x25eea048 ^ r));
        } else {
            // With the default seed 70823, seed & 0x1f is 7, so acc grows by 636395592 >> 7 =
            // 4971840.
            acc += 636395592 >> (seed & 0x1f);
        }

        int d = acc - (636395592 - seed);
        // Precedence reads this as (d + d) & 3.
        switch (d + d & 3) {
            case 0:
                mix ^= mix + mix + mix * mix;
                break;
            case 1:
                mix -= 2485920;
                break;
            case 2:
                t = 636395592 + (d + mix);
                break;
            default:
                mix ^= x * mix + (mix - seed);
                break;
        }
        // Reads as bitCount(d) ^ mix ^ ((d + t) * 491) ^ (rotateLeft(t, 15) + mix).
        return Integer.bitCount(d) ^ mix ^ (d + t) * 491 ^ Integer.rotateLeft(t, 15) + mix;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, starting from salty xored with seed.
     * Each x enters through u, which feeds out[i] and carries to later positions.
     */
    public byte[] mixBytes(byte[] input, int salty) {
        int acc = salty ^ seed;
        int t = 636395689;
        int u = Integer.reverseBytes(acc) ^ 0x25eea0a9;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = input[i];

            int mix;
            // (seed + u) * 355 wraps on overflow, so the comparison with acc cannot be read from
            // the operands' signs; only the first branch rotates t.
            if ((seed + u) * 355 > acc) {
                t ^= Integer.rotateRight(t, u & 0x1f);
                mix = (u ^ u) - (acc << (seed & 0x1f));
            } else {
                mix = u ^ (t ^ u);
            }

            acc += mix - t - Integer.rotateLeft(acc, seed & 0x1f);
            t -= mix & 0x136 ^ (mix | mix);
            u = ((acc | x) ^ acc & 0x143) + t;

            out[i] = (byte) (Integer.rotateLeft(t, 15) ^ acc ^ u);
        }
        return out;
    }

    /**
     * Walks the first 32 elements from last to first, so for [a, b] b is handled before a. Each
     * element goes under a key from 0 to 11 taken from the state, and val ^ u is stored, not val.
     * The TreeMap keeps keys ascending, and a key appears only if some element landed there.
     */
    public Map<Integer, List<Integer>> groupByModulo12(int[] arr) {
        int t = 636395386;
        int u = Integer.reverseBytes(seed) ^ 0x25ee9f7a;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];

            int z = u ^ u;
            t -= t * u ^ t >> (z & 0x1f);
            int r = u - (seed + z);
            u = (r + r) * 5 - (z - z);

            for (int k = 0; k < 1; k++) {
                t -= z - t <= t ? (t + z) * 815 : (z << (u & 0x1f)) + (Integer.lowestOneBit(t) ^ t);
            }

            // Clearing the sign bit before % 12 keeps keys in 0 to 11.
            int key = ((z + (z - u + (t - z)) ^ Integer.rotateLeft(t, 9) + u) & 0x7fffffff) % 12;
            // computeIfAbsent creates a key's list on its first use; later elements with the same
            // key append in processing order.
            groups.computeIfAbsent(key, slot -> new ArrayList<>()).add(val ^ u);
        }
        return groups;
    }

    /**
     * Same grouping as groupByModulo12 with keys 0 to 7: the first 32 elements are walked from the
     * back, and val ^ u is stored under the key.
     */
    public Map<Integer, List<Integer>> groupByModulo8(int[] arr) {
        int acc = seed;
        int t = 636396150;
        int u = Integer.reverse(acc) ^ 0x25eea276;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];

            for (int j = 0; j < 4; j++) {
                if (((u | u) ^ u & 0x9b) == acc) {
                    t ^= (t >>> (t & 0x1f)) + (t ^ t);
                } else {
                    u += acc - acc;
                }
            }
            // acc first changes here; with u, it feeds both the bucket and the stored value.
            acc ^= (u | acc) ^ u & 0x38b;
            int r = u + ((Integer.reverseBytes(u) ^ acc) + t * acc);
            u = r - ((r + t) * 539 - (r + acc) * 361);
            t ^= Integer.bitCount(t) ^ t;

            // Clearing the sign bit before % 8 keeps keys in 0 to 7.
            int bucket = ((Integer.rotateLeft(t, 11) ^ acc ^ u) & 0x7fffffff) % 8;

            groups.computeIfAbsent(bucket, slot -> new ArrayList<>()).add(val ^ u);
        }
        return groups;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order, keying each value by prefix +
     * key + a hex suffix. A null src gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int acc = Integer.bitCount(seed) ^ 0x25eea165;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf renders a null key, like a null value below, as the text "null".
            String k = String.valueOf(e.getKey());

            // mix and r depend only on acc and seed, so every entry in a call gets the same
            // suffix; with src {a=1, b=2} and prefix "p" the keys are "pa" and "pb", each followed
            // by that suffix.
            int mix = (acc << (seed & 0x1f)) - seed * acc;
            for (int i = 0; i < 3; i++) {
                Integer.reverseBytes(seed);
            }
            int r = ((seed | mix) ^ mix & 0x10a) + (mix + mix);

            String vKey = p + k + Integer.toHexString(Integer.rotateLeft(mix, 1) ^ r - (acc + r) ^ acc);
            // If two prefixed keys come out equal, put keeps the later value at the first key's
            // position.
            out.put(vKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a printable string from the first 64 chars read back to front, so the first output
     * char comes from the last capped char. The output has the capped length, and its chars are 32
     * to 95.
     */
    public String transformString(String text) {
        int acc = seed;
        int t = 636395505;
        int u = Integer.reverse(acc) ^ 0x25ee9ff1;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // walks the text backwards

            int step = (acc | t) ^ t & 0x3a7 ^ t >>> (seed & 0x1f);
            // Compares a seed-rotated u with step to choose how acc is rebuilt; acc is replaced
            // for each char, not accumulated.
            if (Integer.rotateLeft(u, seed & 0x1f) <= step) {
                acc = step - Integer.rotateRight(t, seed & 0x1f) + (t + u);
            } else {
                acc = t - seed + step * seed;
            }

            int tmp = Integer.rotateLeft(u, u & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three rounds rebuild tmp from acc and t; (seed + acc) * 989 wraps, so the branch
                // taken is not fixed by acc's sign.
                if ((seed + acc) * 989 <= t) {
                    tmp = (tmp + acc) * 67;
                } else {
                    tmp -= (acc << (acc & 0x1f)) + (tmp >> (tmp & 0x1f));
                }
            }

            // c enters only here, as a left shift of tmp by its low five bits; 'A' (65) shifts by
            // 1.
            u = tmp - ((acc ^ acc) - (tmp << (c & 0x1f)));
            t ^= (t ^ t) + ((u | t) ^ u & 0x2c0);

            b.append((char) (((Integer.rotateLeft(t, 16) + u ^ acc) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Returns one byte for each of the first 32 input bytes, keyed by salty xored with seed; the
     * output length equals the capped input length.
     */
    public byte[] scrambleBytes(byte[] in, int salty) {
        int t = 636395928;
        int u = Integer.reverseBytes(salty ^ seed) ^ 0x25eea198;

        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = in[i];

            int mix = u - ((u | t) ^ u & 0x1cd);
            for (int j = 0; j < 2; j++) {
                mix ^= Integer.highestOneBit(seed) ^ mix ^ (Integer.highestOneBit(t) ^ mix);
            }
            int r = Integer.reverseBytes(seed) ^ mix;
            int q = r + ((r | mix) ^ r & 0x1c8);
            u = mix + q ^ (Integer.highestOneBit(mix) ^ q);
            t ^= q - q ^ ((q | u) ^ q & 0x3df);

            // Precedence makes this q ^ (rotateLeft(t, 28) + u), and the cast keeps its low eight
            // bits.
            out[i] = (byte) (q ^ Integer.rotateLeft(t, 28) + u);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys formed as in countHashes: the trimmed string plus a hex
     * tag from 0 to 1f, in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int t = 636395232;
        int u = Integer.reverse(acc) ^ 0x25ee9ee0;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();

            int m = u * code;
            int mix = t + m;

            for (int j = 0; j < 1; j++) {
                if (Integer.rotateLeft(u, j & 0x1f) == u) {
                    acc = acc - acc ^ (mix + code) * 339;
                } else {
                    mix ^= Integer.lowestOneBit(u) ^ u ^ u >> (seed & 0x1f);
                }
            }

            // This parses as (u << (seed & 0x1f)) & 3. With the default seed the shift is 7, so
            // the two low bits are 0 and case 0 runs.
            switch (u << (seed & 0x1f) & 3) {
                case 0:
                    mix = u + acc;
                    break;
                case 1:
                    acc ^= (Integer.highestOneBit(seed) ^ u) - Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 2:
                    acc ^= (acc ^ mix) - Integer.rotateRight(acc, mix & 0x1f);
                    break;
                default:
                    mix += m ^ ((u | acc) ^ u & 0x3ac);
                    break;
            }
            int z = mix - mix;
            t = mix ^ z + z;
            acc = acc - (u * t + (code + u) * 495) - (t + t);

            // A null element contributes "" before its tag; trim means strings that differ only in
            // outer whitespace build their key from the same text.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 12) + u ^ acc) & 0x1f);
            int prev = freq.getOrDefault(key, 0);
            freq.put(key, prev + 1);
        }
        return freq;
    }

    /**
     * out[i] is the running 64-bit sum of packed words for elements 0 through i; long addition
     * wraps on overflow.
     */
    public long[] accumulateSums(int[] arr) {
        int acc = seed;
        int t = Integer.reverse(acc) ^ 0x25eea275;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long accum = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int r = acc - (acc * x - (Integer.highestOneBit(t) ^ 0x25eea275));
            int mid = (r ^ r - t + (Integer.reverse(t) ^ t)) + (seed + 636396149) * 965;
            int q = t ^ (Integer.bitCount(t) ^ t ^ (Integer.bitCount(1) ^ mid));
            t = q - (q - x ^ 636396149 + x);
            acc = mid ^ Integer.reverse(mid);
            // The low half of each packed word is the same constant, so only the high half varies
            // with t and acc, and the repeated low halves carry into the high bits as the sum
            // grows.
            accum += (long) (Integer.rotateLeft(636396149, 29) + t ^ acc) << 32 ^ 636396149 & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, read back to front, into consecutive pieces. Joining the pieces
     * gives the reversed capped input, and a piece ends after any char where bit 1 of the mixed
     * state is zero.
     */
    public List<String> chunkByParity(String text) {
        int acc = seed;
        int t = 636395860;
        int u = Integer.reverse(acc) ^ 0x25eea154;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int r = u ^ seed + acc;
            for (int k = 0; k < 4; k++) {
                // Four rounds compare the wrapping sum t + acc with 12 to choose between reshaping
                // t and growing acc.
                if (t + acc < 12) {
                    t = t ^ acc ^ r - acc;
                } else {
                    acc += r - seed ^ Integer.rotateLeft(t, acc & 0x1f);
                }
            }
            u = r ^ Integer.rotateRight(t, seed & 0x1f);
            acc ^= u >> (c & 0x1f);
            for (int k = 0; k < 1; k++) {
                acc -= u + acc;
                t = ((t | acc) ^ acc & 0x1a) - (u ^ acc);
            }

            cur.append(c);

            // & 2 tests bit 1 alone.
            if (((Integer.rotateLeft(t, 28) - u ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * out[i] is the running difference of packed words, starting at 0 and subtracting one word per
     * element. Each element reaches the state only through the rotation amount arr[i] & 0x1f, so 3
     * and 35 have the same effect.
     */
    public long[] foldLongs(int[] arr) {
        int acc = seed;
        int t = 0x25eea10a ^ Integer.bitCount(acc);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long folded = 0L;

        for (int i = 0; i < n; i++) {
            int r = Integer.rotateRight(acc, arr[i] & 0x1f);
            t -= Integer.rotateLeft(t, t & 0x1f) + (t >> (seed & 0x1f));
            int q = r ^ ((t | r) ^ t & 0x85) - (t - t);
            int mix = q + (acc * acc - (q >>> (q & 0x1f)));
            // The packed word is subtracted, not added, and long arithmetic wraps on overflow.
            folded -= (long) (Integer.rotateLeft(mix, 2) ^ acc ^ t) << 32 ^ mix & 0xffffffffL;
            out[i] = folded;
        }
        return out;
    }

    /**
     * out[i] is the running sum of packed words for elements 0 through i, each with a mixed int in
     * the high half and t, as unsigned, in the low half.
     */
    public long[] rollLongs(int[] arr) {
        int acc = seed;
        int t = 636395360;
        int u = Integer.bitCount(acc) ^ 0x25ee9f60;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long roll = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int h = 0; h < 4; h++) {
                if (u + u == acc) {
                    u = acc >> (u & 0x1f);
                } else {
                    u -= u << (u & 0x1f);
                }
            }
            int r = u ^ Integer.reverseBytes(seed);
            int q = (acc + acc) * 179;
            // The product's two low bits pick a case: case 0 rebuilds t from r and x, case 1
            // rebuilds it from q and r, and the default changes r instead of t.
            switch ((seed + q) * 703 & 3) {
                case 0:
                    t = t ^ t ^ (r + x) * 387;
                    break;
                case 1:
                    t = Integer.rotateRight(q, r & 0x1f) - (t ^ Integer.bitCount(r));
                    break;
                default:
                    r ^= q + q;
                    break;
            }
            int m = q + (((x | r) ^ r & 0x26f) - (Integer.bitCount(seed) ^ r));
            u = r + Integer.rotateRight(t, t & 0x1f);
            acc = m + ((t | t) ^ t & 0x2d4);
            // The mask keeps t from sign-extending into the high half.
            roll += (long) (Integer.rotateLeft(t, 27) - u ^ acc) << 32 ^ t & 0xffffffffL;
            out[i] = roll;
        }
        return out;
    }

    /**
     * out[i] is the running sum of packed words for elements 0 through i; t, acc and u carry
     * between steps.
     */
    public long[] accumulateHashes(int[] arr) {
        int acc = seed;
        int t = 636396157;
        int u = Integer.reverseBytes(acc) ^ 0x25eea27d;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long lacc = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int r = u ^ (seed * t ^ t * seed);
            Integer.rotateLeft(acc, r & 0x1f);
            for (int k = 0; k < 2; k++) {
                t = t + seed ^ ((seed | r) ^ r & 0x78);
            }
            // acc takes a signed shift of itself by t's low bits, minus a wrapping product with t.
            acc -= (acc >> (t & 0x1f)) - acc * t;
            u = r - (r + t) * 501;
            lacc += (long) (Integer.rotateLeft(t, 24) + u ^ acc) << 32 ^ t & 0xffffffffL;
            out[i] = lacc;
        }
        return out;
    }

    /**
     * Hashes one int keyed by seed. The loop runs twice, k = 1 then k = 0, and each pass compares
     * a masked mix of r and t with k to decide whether t or r advances.
     */
    public int hashSeeded(int x) {
        int acc = seed ^ x;
        int t = 636395171;
        int u = Integer.reverse(acc) ^ 0x25ee9ea3;

        int sh = x & 0x1f;
        int mix = acc >>> (seed & 0x1f) ^ (u << sh) - u * x;
        int r = acc ^ ((0x25ee9ea3 | mix) ^ 0xa3);
        for (int k = 1; k >= 0; k--) {
            if (((r | t) ^ r & 0x386) != k) {
                t += (mix >>> sh) + t * mix;
            } else {
                r += ((seed | r) ^ r & 0x1d1) + r * t;
            }
        }
        // Precedence makes this r ^ (rotateLeft(t, 3) + mix).
        return r ^ Integer.rotateLeft(t, 3) + mix;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, starting from seedBasedInt xored with
     * seed.
     */
    public byte[] whitenBytes(byte[] arr, int seedBasedInt) {
        int acc = seedBasedInt ^ seed;
        int t = 636395595;
        int u = Integer.reverseBytes(acc) ^ 0x25eea04b;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = arr[i];

            acc ^= seed + u ^ acc >>> (seed & 0x1f);
            int r = u + u * u;
            for (int k = 0; k < 3; k++) {
                if ((acc + t) * 227 == r) {
                    t = (r + r) * 327;
                } else {
                    t += Integer.rotateRight(t, t & 0x1f) + (acc << (seed & 0x1f));
                }
            }
            int q = t + ((acc ^ seed) - (t - seed));
            u = r ^ (r ^ q);
            // x is sign-extended, so highestOneBit gives 0 for a zero byte, a power of two up to
            // 64 for bytes 1 to 127, and 0x80000000 for any negative byte.
            t = (Integer.highestOneBit(x) ^ q) - (q + acc);

            out[i] = (byte) (Integer.rotateLeft(t, 4) - u ^ acc);
        }
        return out;
    }


    /**
     * Generates min(64, max(0, length)) longs: a negative length gives an empty list, and 100
     * gives 64 values. length is also mixed into acc's starting value, so it shapes every value,
     * not just the count.
     */
    public List<Long> longSequence(int length) {
        int acc = Integer.reverseBytes(seed ^ length) ^ 0x25eea067;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));

        for (int i = 0; i < n; i++) {
            int mix = (636395623 + acc) * 823;

            // & binds tighter than ^, so 0x6e masks mix alone before the xor, and the final & 3
            // picks the case.
            switch (((mix | acc) ^ mix & 0x6e) & 3) {
                case 0:
                    acc ^= 4971840 - (636395623 + mix) * 343;
                    break;
                case 1:
                    mix = mix >>> 7 ^ mix - acc;
                    break;
                default:
                    mix = mix * acc ^ 0x4bdd40ce;
                    break;
            }

            acc += (0x25eea067 | mix) ^ 0x22;
            // The low half is the same constant for every element; only the high 32 bits vary.
            out.add((long) (mix + Integer.rotateLeft(mix, seed & 0x1f) ^ Integer.rotateLeft(636395623, 12) ^ acc)
                    << 32 ^ 636395623 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces in reading order, closing one where bits 0
     * and 2 of the state are zero. c is only appended and never feeds the state, so any two inputs
     * of the same capped length are cut at the same positions.
     */
    public String[] splitWords(String in) {
        int acc = seed;
        int t = 636395938;
        int u = Integer.reverseBytes(acc) ^ 0x25eea1a2;

        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // r counts 4 down to 1 and scales acc in each comparison with t.
            for (int r = 4; r > 0; r--) {
                if (acc * r < t) {
                    acc -= (acc << (u & 0x1f)) - (acc - acc);
                } else {
                    t -= t - seed;
                }
            }
            t += seed + t;
            acc += ((t | acc) ^ t & 0xce) - (acc << (acc & 0x1f));

            for (int k = 0; k < 2; k++) {
                t -= u >>> (u & 0x1f);
            }
            u -= (u ^ acc) - (Integer.lowestOneBit(t) ^ u);

            cur.append(c);

            if (((Integer.rotateLeft(t, 13) ^ acc ^ u) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Converts the pieces to an array in cut order; null or "" gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 chars, read back to front, into pieces wherever bit 1 of the state is
     * zero. c is only appended, so cut positions depend on the capped length, not on the chars.
     */
    public String[] splitBySeparator(String in) {
        int acc = seed;
        int t = 636395452;
        int u = Integer.reverse(acc) ^ 0x25ee9fbc;

        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int j = 4; j > 0; j--) {
                t -= Integer.rotateRight(acc, u & 0x1f);
                u ^= Integer.highestOneBit(j) ^ t ^ t - t;
            }
            int r = acc - (u ^ t ^ (t ^ acc));

            int scale = (seed + t) * 321;
            // flip runs 1 then 0; in each pass, whether r shifted by scale's low bits equals t
            // decides between changing scale and rebuilding t.
            for (int flip = 1; flip >= 0; flip--) {
                if (r << (scale & 0x1f) != t) {
                    scale ^= (seed | t) ^ t & 0x11c;
                } else {
                    t = t * scale ^ (scale + flip) * 221;
                }
            }

            acc = r ^ t - scale;
            u = scale + (scale - scale + Integer.rotateRight(acc, acc & 0x1f));

            cur.append(c);

            if (((Integer.rotateLeft(t, 6) + u ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 chars, read back to front, into pieces, closing one where bits 1 and 2 of
     * the state are both zero. c feeds score and t, so the text affects the cuts.
     */
    public String[] splitOnFlag(String in) {
        int acc = seed;
        int t = 636395600;
        int u = Integer.reverse(acc) ^ 0x25eea050;

        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int r = t + (u - seed - (Integer.bitCount(seed) ^ u));
            int score = acc + (Integer.lowestOneBit(c) ^ acc);
            t = r + (Integer.rotateLeft(u, c & 0x1f) - (score + score));
            // Precedence reads this as (score - seed) & 3.
            switch (score - seed & 3) {
                case 0:
                    score -= (t | u) ^ t & 0x137;
                    break;
                case 1: {
                    int m = u + t;
                    u = m * 821 ^ m * 777;
                    break;
                }
                case 2:
                    t += t * c;
                    break;
                case 3:
                    score += Integer.rotateRight(u, score & 0x1f);
                    break;
                default:
                    score ^= u - score - (t + score);
                    break;
            }

            u ^= (t | u) ^ t & 0x24d;
            acc = score ^ (t >>> (t & 0x1f)) + (t + u) * 111;

            cur.append(c);

            // & 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(t, 13) ^ acc ^ u) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 chars in reading order, closing a piece where bits 0 and 1 of the state
     * are both zero.
     */
    public String[] splitByMask(String in) {
        int acc = seed;
        int t = Integer.reverseBytes(acc) ^ 0x25eea0d2;

        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int r = t ^ (seed ^ acc);
            int mid = Integer.lowestOneBit(acc) ^ r;
            t = r - (((r | r) ^ r & 0x277) + 636395730 * mid);

            int u;
            // The first branch runs only when the rotated t equals the char's code, such as 97 for
            // 'a'.
            if (Integer.rotateLeft(t, seed & 0x1f) == c) {
                t += mid - 636395730;
                u = mid ^ ((seed | 0x25eea0d2) ^ 0x52 ^ (Integer.highestOneBit(mid) ^ t));
            } else {
                u = mid - mid - (t + c);
            }
            acc = u - (Integer.reverseBytes(636395730) ^ t);

            cur.append(c);

            // The rotated constant is the same for every char, so the test reads bits 0 and 1 of
            // that constant ^ acc ^ t.
            if (((Integer.rotateLeft(636395730, 10) ^ acc ^ t) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Blends two ints with seed. x also sets the final rotation amount, so x and y are not
     * interchangeable.
     */
    public int blendPair(int x, int y) {
        int acc = y ^ x ^ seed;
        int t = 636395352;
        int u = Integer.reverse(acc) ^ 0x25ee9f58;

        for (int i = 3; i >= 0; i--) {
            // t ^ t is 0, so the first branch runs only on the last pass, i = 0, after three
            // updates of u.
            if ((t ^ t) == i) {
                t -= (u | acc) ^ u & 0x293;
            } else {
                u -= Integer.lowestOneBit(u) ^ t;
            }
        }

        int r = t ^ (u + x) * 553;
        int q = acc + (u - seed);
        int m = u + (r + u);

        // Precedence makes this rotateLeft(m, x & 0x1f) ^ q ^ rotateLeft(r, 10) ^ m.
        return Integer.rotateLeft(m, x & 0x1f) ^ q ^ Integer.rotateLeft(r, 10) ^ m;
    }

    /**
     * Counts up to 32 strings under keys of trimmed string plus a hex tag from 0 to 1f, keeping
     * order of first appearance; null elements use "" before the tag.
     */
    public Map<String, Integer> countStringsSeeded(String[] arr) {
        int acc = seed;
        int t = 636395897;
        int u = Integer.reverse(acc) ^ 0x25eea179;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();

            // u takes seed * acc and the reversed acc before code is folded into acc on the next
            // line.
            u += seed * acc - (Integer.reverse(acc) ^ t);
            acc ^= acc - code;
            if (u - u != 16) {
                u = acc << (seed & 0x1f);
            } else {
                acc -= code + u ^ acc * u;
            }
            for (int k = 0; k < 2; k++) {
                acc = u * u ^ t - k;
            }
            t -= t + u;

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 30) ^ acc ^ u) & 0x1f);
            int prev = freq.getOrDefault(key, 0);
            freq.put(key, prev + 1);
        }
        return freq;
    }

    /**
     * Maps each of the first 32 ints to one mixed int at the same index, without sorting.
     */
    public int[] transformInts(int[] arr) {
        int acc = seed;
        int t = 636395991;
        int u = Integer.reverseBytes(acc) ^ 0x25eea1d7;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int mix = t - (u + t - u * u);
            // Precedence reads this as (acc - seed) & 3.
            switch (acc - seed & 3) {
                case 0:
                    acc -= u - seed;
                    break;
                case 1:
                    acc ^= Integer.rotateRight(mix, seed & 0x1f);
                    break;
                case 2:
                    mix -= ((acc | mix) ^ acc & 0x48) + (acc ^ mix);
                    break;
                case 3:
                    mix = ((mix | acc) ^ acc & 0x28c) + (u + mix) * 833;
                    break;
                default:
                    mix += (mix + mix) * 137 - (x + mix) * 251;
                    break;
            }
            int r = acc + (acc - u - (acc + mix) * 751);
            t = mix ^ r + r;
            u = u + ((u | r) ^ u & 0xfc ^ u * t) ^ (Integer.lowestOneBit(t) ^ t) - (r ^ Integer.reverse(seed));
            acc = Integer.lowestOneBit(u) ^ t;

            out[i] = Integer.rotateLeft(t, 6) + u ^ acc;
        }
        return out;
    }

    /**
     * Groups the first 32 elements, walked from last to first, under keys 0 to 3, storing val ^ u
     * in ascending key order.
     */
    public Map<Integer, List<Integer>> groupByModulo4(int[] arr) {
        int acc = seed;
        int t = 636395395;
        int u = Integer.reverse(acc) ^ 0x25ee9f83;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];

            // The low two bits of acc ^ val pick the update.
            switch ((acc ^ val) & 3) {
                case 0:
                    acc ^= Integer.rotateLeft(acc, val & 0x1f);
                    break;
                case 1:
                    // acc ^ (h ^ acc) equals h, so acc becomes highestOneBit(val); val = 12 gives
                    // 8.
                    acc ^= Integer.highestOneBit(val) ^ acc;
                    break;
                default:
                    u += u * seed + (seed ^ t);
                    break;
            }

            int r = t - ((acc ^ acc) - ((acc | acc) ^ acc & 0x328));
            acc += r + val;
            t = r - ((u | acc) ^ u & 0x28f);
            // u - (u - val) equals val under wrapping arithmetic, so u becomes acc - val.
            u = acc - (u - (u - val));
            for (int j = 0; j < 4; j++) {
                int q = u - (acc + u) * 939;
                u = q ^ (acc ^ q ^ q >> (t & 0x1f));
            }

            // Clearing the sign bit keeps the key in 0 to 3.
            int key = ((Integer.rotateLeft(t, 11) - u ^ acc) & 0x7fffffff) % 4;

            groups.computeIfAbsent(key, slot -> new ArrayList<>()).add(val ^ u);
        }
        return groups;
    }

    /**
     * Produces one mixed int for each of the first 32 elements, at the same index.
     */
    public int[] remapInts(int[] arr) {
        int acc = seed;
        int t = 636395409;
        int u = Integer.bitCount(acc) ^ 0x25ee9f91;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            t ^= acc * acc ^ acc + u;
            int mix = acc ^ (Integer.rotateRight(acc, seed & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f));
            // Two low bits of (u + t) * 713 choose which of u, t or mix advances.
            switch ((u + t) * 713 & 3) {
                case 0:
                    u += (seed + t) * 329 - (Integer.highestOneBit(mix) ^ t);
                    break;
                case 1:
                    u += t * u;
                    break;
                case 2:
                    t += mix ^ u;
                    break;
                default:
                    mix += Integer.lowestOneBit(u) ^ t;
                    break;
            }
            // With seed set to 0, acc becomes 0 after every element.
            acc = mix * seed;
            out[i] = Integer.rotateLeft(t, 23) + u ^ acc;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, length)) packed longs; length also seeds acc. rev counts down from
     * n - 1 to 0 and enters the shift and the updates of u and t.
     */
    public List<Long> generateLongs(int length) {
        int acc = seed ^ length;
        int t = 636395927;
        int u = Integer.bitCount(acc) ^ 0x25eea197;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            int mix;
            // The branch depends on u xored with its own bit reversal, compared, signed, with 29.
            if ((Integer.reverse(u) ^ u) >= 29) {
                mix = u - (t - seed) >> (rev & 0x1f) ^ t - t;
            } else {
                mix = u + (t * acc - (t - u));
            }
            int r = t ^ Integer.rotateRight(mix, t & 0x1f);
            int q = mix >>> (r & 0x1f);
            for (int k = 0; k < 4; k++) {
                r -= q + q;
                q -= acc ^ acc;
            }
            u = q - (r + r ^ (acc ^ rev));
            t = (Integer.lowestOneBit(rev) ^ u) + (seed + acc) * 179;
            // High half is the mixed value and low half is t as unsigned, with the mask stopping
            // sign extension.
            out.add((long) (Integer.rotateLeft(t, 7) - u ^ acc) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same pattern as sortInts with another mix: one value for each of the first 32 elements, then
     * sorted by selection sort, descending if asked.
     */
    public int[] sortInt(int[] arr, boolean descending) {
        int acc = seed;
        int t = 636395691;
        int u = Integer.reverseBytes(acc) ^ 0x25eea0ab;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            t += t * u ^ (Integer.reverseBytes(x) ^ t);
            acc ^= ((t | x) ^ t & 0x3a9) + ((u | u) ^ u & 0x251);
            for (int k = 2; k >= 0; k--) {
                if ((t ^ t) > 11) {
                    u ^= Integer.lowestOneBit(x) ^ u ^ Integer.rotateLeft(u, t & 0x1f);
                } else {
                    t -= t ^ k;
                }
            }
            u ^= Integer.bitCount(u) ^ acc;
            for (int k = 0; k < 4; k++) {
                u += acc + t;
            }
            out[i] = Integer.rotateLeft(t, 26) - u ^ acc;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Finds the smallest remaining value, or the largest when descending, and swaps it to
            // i; equal values keep the first found.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean c1 = descending ? out[j] > out[idx] : out[j] < out[idx];
                if (c1) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Derives one mixed int for each of the first 32 elements, then orders them by insertion sort,
     * descending if asked.
     */
    public int[] mixInsertInts(int[] arr, boolean descending) {
        int acc = seed;
        int t = 636395501;
        int u = Integer.reverse(acc) ^ 0x25ee9fed;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int sh = t & 0x1f;
            int r = u + ((u >> sh) + Integer.rotateLeft(u, sh));
            acc -= acc - acc ^ ((seed | acc) ^ acc & 0x1b8);
            int mix = r ^ (Integer.reverse(t) ^ r);
            for (int k = 0; k < 1; k++) {
                if ((acc ^ k) < 10) {
                    mix ^= mix >>> (mix & 0x1f);
                } else {
                    acc += t - t ^ acc * t;
                }
            }
            t += (mix + acc) * 615 + (mix - acc);
            u = (mix ^ x) + Integer.rotateLeft(mix, x & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc ^= t - seed;
            }
            out[i] = Integer.rotateLeft(t, 3) ^ acc ^ u;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            // Insertion sort: [5, 2, 4] ascending becomes [2, 5, 4] after i = 1 and [2, 4, 5]
            // after i = 2.
            int key = out[i];
            int idx = i - 1;
            // Shifts larger values, or smaller ones when descending, one slot right; the strict
            // comparison keeps equal values in their original order.
            while (idx >= 0 && (descending ? out[idx] < key : out[idx] > key)) {
                out[idx + 1] = out[idx];
                idx--;
            }
            out[idx + 1] = key;
        }
        return out;
    }


    /**
     * out[i] is the running sum of packed words for elements 0 through i; val enters acc through a
     * product with r.
     */
    public long[] mixAggregateInts(int[] arr) {
        int acc = seed;
        int t = 636395568;
        int u = Integer.reverseBytes(acc) ^ 0x25eea030;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long total = 0L;
        long[] seq = new long[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            for (int j = 0; j < 3; j++) {
                // The conditional picks between a u-shifted term plus t - seed and a signed shift
                // of t, and the wrapping product (u + j) * 833 decides.
                acc -= (u + j) * 833 > 17 ? (u << (acc & 0x1f)) + (t - seed) : t >> (seed & 0x1f);
            }
            int r = u ^ seed * acc;
            acc -= val * r;
            t += r;
            u = r ^ ((t | acc) ^ t & 0x215);
            total += (long) (Integer.rotateLeft(t, 18) - u ^ acc) << 32 ^ t & 0xffffffffL;
            seq[i] = total;
        }

        return seq;
    }

    /**
     * Cuts the first 64 chars in reading order, closing a piece where bit 2 of the state is zero;
     * ch feeds t, acc and u.
     */
    public List<String> mixChunkStreams(String data) {
        int acc = seed;
        int t = 636395979;
        int u = Integer.bitCount(acc) ^ 0x25eea1cb;

        String text = data == null ? "" : data;
        int len = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder temp = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            t -= u + t + (Integer.reverse(seed) ^ t);
            // u * t == t holds, for example, when t is 0 or u is 1.
            if (u * t == t) {
                int r = (u + u) * 893 ^ t - t;
                u = r - (Integer.highestOneBit(acc) ^ acc ^ r - acc);
            } else {
                acc += Integer.rotateLeft(t, t & 0x1f);
            }
            for (int k = 2; k >= 0; k--) {
                int rot = Integer.rotateRight(u, ch & 0x1f);
                t ^= rot - (u + seed);
                acc -= acc ^ seed ^ ((u | k) ^ u & 0x147);
            }
            u = u ^ acc ^ acc * ch;

            temp.append(ch);
            // & 4 tests bit 2 alone.
            if (((Integer.rotateLeft(t, 30) + u ^ acc) & 4) == 0) {
                chunks.add(temp.toString());
                temp = new StringBuilder();
            }
        }

        if (temp.length() > 0) {
            chunks.add(temp.toString());
        }

        return chunks;
    }

    /**
     * Returns min(length, 32) bytes keyed by salty and seed, each the low eight bits of a mix of
     * mix, t and acc.
     */
    public byte[] mixByteTwist(byte[] arr, int salty) {
        int acc = salty ^ seed;
        int t = 0x25eea22e ^ Integer.bitCount(acc);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte val = arr[i];
            t = (Integer.reverseBytes(seed) ^ acc) - t * acc;
            Integer.reverseBytes(acc);
            int mix = Integer.bitCount(acc) ^ t;
            Integer.rotateLeft(t, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                t ^= (mix + mix) * 255;
            }
            out[i] = (byte) (Integer.rotateLeft(mix, 18) + t ^ acc);
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, starting from salty xored with seed.
     * val is sign-extended and enters p, q and t.
     */
    public byte[] mixRollingWindow(byte[] arr, int salty) {
        int acc = salty ^ seed;
        int t = 636395517;
        int u = Integer.reverseBytes(acc) ^ 0x25ee9ffd;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte val = arr[i];
            int p = u - acc ^ t * val;
            int q = p ^ val ^ (Integer.highestOneBit(u) ^ u);
            for (int k = 2; k >= 0; k--) {
                // k counts 2 down to 0; each pass compares q - u with k to choose whether p or q
                // changes.
                if (q - u < k) {
                    p ^= u + val ^ p * q;
                } else {
                    q -= (p + k) * 233;
                }
            }
            for (int k = 2; k > 0; k--) {
                if (q >> (k & 0x1f) <= 18) {
                    u += Integer.bitCount(q) ^ p;
                } else {
                    p ^= ((p | u) ^ p & 0x16c) - Integer.rotateLeft(q, p & 0x1f);
                }
            }
            t = q - (val + p + (Integer.reverseBytes(u) ^ u));
            acc = p + (t ^ u);
            out[i] = (byte) (Integer.rotateLeft(t, 28) + u ^ acc);
        }

        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one packed long, skipping null rows. An empty
     * or null grid returns the packed starting state.
     */
    public long mixWideGrid(int[][] grid) {
        int acc = seed;
        int t = 636395597;
        int u = Integer.reverse(acc) ^ 0x25eea04d;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = row[j];
                u -= (acc ^ val) + (val + u);
                int r = t - (u * u + (u ^ t));
                t = r * r;
                if (u - acc > 1) {
                    acc -= u - u ^ (seed + u) * 825;
                } else {
                    u = Integer.reverseBytes(seed) ^ acc;
                }
                // acc is rebuilt from itself and seed after every cell, so each cell depends on
                // all cells before it.
                acc = (acc + (t ^ t) + seed) * 901;
            }
        }

        return (long) (Integer.rotateLeft(t, 15) - u ^ acc) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Weights up to 64 chars, read back to front, into 16 buckets. Each char adds 1 to 4, so the
     * buckets sum to between n and 4n.
     */
    public int[] histogram16(String text) {
        int acc = seed;
        int t = 636396106;
        int u = Integer.reverseBytes(acc) ^ 0x25eea24a;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int r = t ^ t >> (u & 0x1f);
            acc = (u >>> (r & 0x1f)) + ((acc | u) ^ u & 0x9e);
            if (u + u == 22) {
                int q = u + ((u + seed) * 185 - ((seed | acc) ^ acc & 0x399));
                u = q + Integer.rotateRight(q, acc & 0x1f);
            } else {
                acc = ((u | r) ^ u & 0x39d) - (r ^ c);
            }
            int m = u ^ acc + r - u * u;
            t = ((r | m) ^ m & 0x2d8) + (Integer.reverse(c) ^ acc);
            u = m & 0x32f ^ (c | m);
            // Clearing the sign bit keeps the index in 0 to 15.
            buckets[((Integer.rotateLeft(t, 11) + u ^ acc) & 0x7fffffff) % 16] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Weights up to 64 chars into three buckets, adding 1 to 4 per char. There is no acc; rot
     * takes its role and is rebuilt from u for each char.
     */
    public int[] histogram3(String text) {
        int t = 636395638;
        int u = Integer.bitCount(seed) ^ 0x25eea076;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sh = t & 0x1f;
            int rot = Integer.rotateRight(u, sh);
            t -= u >>> sh;
            switch (u - t & 3) {
                case 0:
                    u ^= t >>> (rot & 0x1f);
                    break;
                case 1:
                    t += rot + u - (Integer.reverse(seed) ^ t);
                    break;
                case 2:
                    u ^= seed * rot;
                    break;
                case 3:
                    u += t << (c & 0x1f);
                    break;
                default:
                    u = Integer.bitCount(t) ^ rot;
                    u ^= rot - c;
                    break;
            }
            for (int k = 0; k < 4; k++) {
                u -= u << (t & 0x1f);
                rot -= (u ^ seed) + seed * t;
            }
            // Clearing the sign bit keeps the index in 0 to 2.
            buckets[((Integer.rotateLeft(t, 12) + u ^ rot) & 0x7fffffff) % 3] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Weights up to 64 chars into six buckets, adding 1 to 4 per char.
     */
    public int[] histogram6(String text) {
        int acc = seed;
        int t = 636396020;
        int u = Integer.reverse(acc) ^ 0x25eea1f4;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            t -= u - acc;
            int sh = c & 0x1f;
            u ^= acc - c - Integer.rotateRight(u, sh);
            int r = seed ^ u;
            for (int k = 0; k < 2; k++) {
                if ((seed ^ r) >= 17) {
                    r ^= u >> sh ^ (r + c) * 115;
                } else {
                    t += (u + r) * 259;
                }
            }
            // acc is reset to 0 for each char before the three rounds below rebuild it.
            acc = r - r;
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(u, acc & 0x1f) == 2) {
                    t = (u << (u & 0x1f)) + (acc << sh);
                } else {
                    acc = t - acc ^ ((u | acc) ^ u & 0x2dd);
                }
            }
            buckets[((Integer.rotateLeft(t, 25) - u ^ acc) & 0x7fffffff) % 6] += (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, reading each row right to left and skipping null rows,
     * into one long. The low half is a constant, so only the high half varies.
     */
    public long hashGridReversed(int[][] grid) {
        int acc = seed;
        int t = Integer.reverse(acc) ^ 0x25ee9ea7;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = row[cols - 1 - j];
                for (int k = 0; k < 4; k++) {
                    int rot = Integer.rotateRight(acc, t & 0x1f);
                    t = (Integer.bitCount(t) ^ 0x25ee9ea7) + rot;
                    // The bitCount of a constant is the same on every pass, so acc grows by the
                    // same amount four times per cell.
                    acc += Integer.bitCount(636395175) ^ 0x25ee9ea7;
                }
                int r = acc - (Integer.highestOneBit(636395175) ^ 0x25ee9ea7);
                t += r - val;
                acc = r + (t >> (r & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(636395175, 29) - t ^ acc) << 32 ^ 636395175 & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows, each read right to left, into one long whose high half mixes rotated t,
     * u and acc and whose low half is t.
     */
    public long mixGridReversed(int[][] grid) {
        int acc = seed;
        int t = 636395612;
        int u = Integer.reverseBytes(acc) ^ 0x25eea05c;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = row[cols - 1 - j];
                int r = u + ((acc & 0x31b ^ (acc | seed)) - (seed + u) * 287);
                acc = t + val ^ (Integer.bitCount(val) ^ t);
                u = r - (acc * t + seed * acc);
                t += u ^ acc;
                for (int k = 0; k < 3; k++) {
                    acc += (u ^ t) + ((acc | val) ^ acc & 0x155);
                    u += (seed + t) * 825;
                }
            }
        }
        return (long) (Integer.rotateLeft(t, 29) + u ^ acc) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long first collapses to an int by xoring its
     * halves: 0x0000000100000002 becomes 1 ^ 2 = 3.
     */
    public long foldLongArray(long[] values) {
        int acc = seed;
        int t = 636395551;
        int u = Integer.bitCount(acc) ^ 0x25eea01f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            int folded = (int) (l ^ l >>> 32);
            u = (seed + t) * 297;
            int mix = t ^ (Integer.lowestOneBit(t) ^ t);
            // Precedence reads this as (acc + seed) & 3; only case 1 uses folded.
            switch (acc + seed & 3) {
                case 0:
                    acc ^= seed;
                    acc -= Integer.rotateRight(mix, mix & 0x1f);
                    break;
                case 1:
                    acc -= (folded ^ mix) + seed * mix;
                    break;
                default:
                    mix ^= Integer.rotateRight(acc, seed & 0x1f);
                    break;
            }
            for (int k = 3; k >= 0; k--) {
                // k counts 3 down to 0; each pass compares mix xored with k's bit reversal,
                // signed, against k.
                if ((Integer.reverse(k) ^ mix) >= k) {
                    acc ^= acc - mix - (Integer.reverse(acc) ^ acc);
                } else {
                    mix ^= mix * u ^ mix - acc;
                }
            }
            int r = acc + (Integer.rotateRight(mix, acc & 0x1f) - mix * u);
            acc = r - ((mix | r) ^ mix & 0x57);
            t = mix + acc;
        }
        return (long) (Integer.rotateLeft(t, 6) - u ^ acc) << 32 ^ t & 0xffffffffL;
    }

}
