/*
 * Deterministic integer mixing built on the public `seed` field and fixed per-method constants,
 * producing hashes, scrambled copies, splits, counters and sorted mixes of ints, longs, bytes,
 * doubles, strings and string maps. Each method starts its own local state from `seed`, walks a
 * capped prefix of its input (32 elements, 64 characters or a 16 by 16 matrix), and returns a
 * fresh result. No method writes `seed` or `salt`, so results depend only on the arguments and the
 * current `seed`. Null inputs are treated as empty. `mixValue` first routes its argument through
 * `MixHasher4.mixInt`.
 */
package app.hash140;

import app.hash101.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, bytes, doubles and strings, all keyed by {@link #seed}.
 */
public final class IntMixer2 {

    /**
     * Public and mutable and read by the methods, so assigning it changes every later result; two
     * instances with the same seed give the same outputs for the same arguments.
     */
    public int seed = 995493;
    /**
     * Set once by the constructor and never reassigned afterwards.
     */
    public final long salt;

    /**
     * Only `salt` is assigned here; `seed` keeps its field initializer value until a caller
     * overwrites it.
     */
    public IntMixer2() {
        this.salt = 622660662L;
    }

    /**
     * Folds a, b and seed into h, runs two short rounds that update acc or aux, derives sh, then
     * takes the gcd of two small positive longs seeded from a, b and the mixed values, and XORs
     * that gcd into the final mix.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int reversed = Integer.reverse(h);
        int aux = 622660801;
        int acc = reversed ^ 0x251d0cc1;
        for (int round = 0; round < 2; round++) {
            int product = h * acc;
            // The branch depends on whether the wrapped product equals the round counter 0 or 1;
            // since `&` binds tighter than `^`, the update is ((acc | aux) ^ (acc & 0xf2)) +
            // product.
            if (product != round) acc ^= ((acc | aux) ^ acc & 0xf2) + product;
            else aux ^= (aux | aux) ^ aux & 0x2e1 ^ (acc ^ h);
        }
        // Arithmetic shift by h's low five bits, so a negative h keeps its sign; for example h =
        // -8 has low bits 24 and gives -1.
        int sh = h >> (h & 31);
        for (int next = 1; next >= 0; next--) {
            // Signed comparison of a wrapped product, so overflow can send either branch; both
            // loop passes use the same h, with next taking 1 then 0.
            if (sh * aux <= aux) {
                sh = Integer.rotateLeft(h, sh & 31) - (seed + h) * 433;
            } else {
                sh ^= h - next;
            }
        }
        int mixed = aux - (sh * aux + (seed ^ aux));
        int scaled = (sh + mixed) * 409;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte plus one makes both gcd operands at least 1, so the loop below ends
        // and yields a value of at least 1.
        long x1 = Math.abs((long) a) + (h & 0xFF) + 1L;
        long y1 = Math.abs((long) b) + (mixed & 0xFF) + 1L;
        // Euclid's algorithm
        while (y1 != 0L) {
            // Example: x1 = 16 and y1 = 12 give t = 4 (x1 = 12, y1 = 4), then t = 0 (x1 = 4, y1 =
            // 0), so the gcd 4 is XORed into the result.
            long t = x1 % y1;
            x1 = y1;
            y1 = t;
        }
        return x1 ^ (h ^ Integer.rotateLeft(mixed, 12) ^ scaled);
    }

    /**
     * Produces up to 64 pseudo-random longs from count and seed; the values for index idx are
     * produced from the highest index down to 0, and each step's h and aux feed the next.
     */
    public List<Long> buildLongList(int count) {
        // h uses the unclamped count, so counts 64 and 100 both give 64 elements but different
        // sequences.
        int h = seed ^ count;
        int aux = 0x251d0f48 ^ Integer.bitCount(h);
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are cut to 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            Integer.rotateLeft(aux, idx & 31);
            int w = (h + idx) * 901;
            // The low two bits of bitCount(aux) ^ h pick one of four updates, so the path changes
            // with the running state rather than with the position.
            switch ((Integer.bitCount(aux) ^ h) & 3) {
                case 0: h ^= (idx + aux) * 415 - (aux + w) * 765; break;
                case 1: aux -= (seed + h) * 5 - (aux + aux); break;
                case 2: aux -= (aux << (aux & 31)) + (h - seed); break;
                default: w -= Integer.rotateLeft(aux, h & 31); break;
            }
            h -= seed ^ h ^ h * w;
            // The low half is w as an unsigned 32-bit value, because the mask prevents sign
            // extension; the high half is rotateLeft(w, 3) ^ h ^ aux shifted up by 32.
            list.add((w & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(w, 3) ^ h ^ aux) << 32));
        }
        return list;
    }

    /**
     * Folds up to 32 longs into one long, taking them from index limit-1 down to 0; each value is
     * reduced to an int and mixed through a three-round inner loop that carries b and d.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622660851;
        int h = reversed ^ 0x251D0CF3;
        // With 40 values, limit is 32 and indices 31 down to 0 are read, so elements 32 to 39
        // never influence the result.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            // XOR of the two halves, for example 0x0000000100000002 folds to 3.
            int t = (int)(v ^ (v >>> 32));
            int b = h + seed * state;
            int c = state - (t ^ state ^ Integer.rotateRight(state, t & 0x1f));
            int d = aux - (aux + c);
            for (int j = 0; j < 3; j++) {
                d += (c + b) * 625;
                b ^= (b | j) ^ b & 0x214;
            }
            h = b ^ (b + d ^ (Integer.highestOneBit(d) ^ c));
            aux = (d + seed) * 187 ^ (c & 0x1c6 ^ (c | d));
            state = h - aux;
        }
        long hh = Integer.rotateLeft(aux, 12) - h ^ state;
        // The int on the previous line is sign-extended into hh, but shifting left by 32 drops
        // those extended bits; masking aux keeps its sign from leaking into the high half.
        return (hh << 32) ^ (aux & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to the first 64 characters of s, visited in reverse order, mixing each character
     * into h and aux under a key formed from seedIn ^ seed.
     */
    public int hashString(String s, int seedIn) {
        int h = seedIn ^ seed;
        int aux = Integer.reverse(h) ^ 0x251D0D01;
        String str = s == null ? "" : s;
        // Only the first 64 characters count; a null or empty string skips the loop and the result
        // depends only on seedIn and seed.
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // mult does not depend on the character, so it is the same on every pass for a given
            // seed.
            int mult = seed * 622660865;
            for (int j = 0; j < 3; j++) {}
            // Shifts mult by the character's low five bits; 'A' (65) has low bits 1, so mult is
            // doubled before the subtraction.
            aux ^= 622660865 - seed - (mult << (c & 31));
            // reverseBytes moves the character's low byte to the top byte, so 'A' (0x41) becomes
            // 0x41000000 before the XOR with mult.
            h = (Integer.reverseBytes(c) ^ mult) + mult ^ Integer.rotateLeft(h, 5);
        }
        return Integer.rotateLeft(622660865, 22) - aux ^ h;
    }

    /**
     * Maps the first 64 characters of s to an equal-length string of printable characters, each
     * derived from the running h, state and aux after that character is mixed in.
     */
    public String scrambleText(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622660816;
        int h = reversed ^ 0x251D0CD0;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            state ^= h - h;
            for (int k = 3; k > 0; k--) {
                // Three rounds of reverse and rotate on aux; the rotation distance comes from aux
                // itself, so two inputs that differ once keep diverging.
                aux = Integer.reverse(aux + (Integer.rotateRight(state, aux & 31) + ((aux | h) ^ aux & 0x10e)))
                      ^ state ^ ((seed | state) ^ state & 0x3b4);
            }
            int t = state + c;
            // The low two bits of t * 333 select the update, and t includes the current character,
            // so the branch depends on the text.
            switch (t * 333 & 3) {
                case 0: h += (aux ^ state) + t; break;
                case 1: state += (aux | aux) ^ aux & 0x39f; break;
                case 2: state ^= state >>> (h & 31); break;
                case 3: state -= Integer.rotateLeft(aux, state & 31); break;
                default: state -= state; break;
            }
            int sum = h + state;
            h = sum + (((c | sum) ^ sum & 0x25c) - state * aux);
            // Masking to six bits and adding 32 keeps every output char between 32 and 95; for
            // example a low six-bit value of 33 gives 'A' (65).
            char out = (char) (((Integer.rotateLeft(aux, 9) + h ^ state) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Scans at most 32 values and returns the last index whose derived check equals target, or -1
     * if none matches or values is null.
     */
    public int findSlot(int[] values, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int aux2 = 622660834;
        int aux = bits ^ 0x251D0CE2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // aux2 and aux start from fixed values and are rewritten from each element, so the
            // check for index i depends on all earlier elements.
            int a = aux2 - (aux2 * aux2 ^ Integer.rotateRight(h, seed & 31));
            int b = aux + (aux - h);
            int c = a - (a - v);
            int d = Integer.highestOneBit(0) ^ b;
            int e = b + (d ^ c - seed);
            aux = e ^ (e >>> (seed & 31)) + (c + h) * 383;
            aux2 = aux + v;
            // best is overwritten on each hit, so with matches at indices 2 and 7 the result is 7.
            if ((Integer.rotateLeft(aux2, 2) - aux ^ h) == target) best = i;
        }
        return best;
    }

    /**
     * Like findSlot, returns the last of the first 32 indices whose mixed check equals target,
     * else -1; aux carries from element to element.
     */
    public int findKey(int[] values, int target) {
        int h = seed ^ target;
        int aux = 0x251d0c3f ^ Integer.reverseBytes(h);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            Integer.highestOneBit(v);
            int b = aux - seed;
            // Signed comparison against h chooses whether aux absorbs the element v; in the else
            // branch v does not touch aux for this step.
            if (((aux | b) ^ aux & 0x2b4) < h) {
                b += h ^ h;
                aux ^= v + aux + (Integer.highestOneBit(aux) ^ aux);
            } else {
                aux -= h - h;
            }
            // b is aux - seed taken before this step's update to aux, and is then rotated by 20
            // and compared with target.
            if ((Integer.rotateLeft((b >> (h & 31)) - (b + b) * 709 ^ b, 20) ^ h ^ aux) == target) best = i;
        }
        return best;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces in their original order, closing a
     * piece whenever a parity check on the mixed state is even.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622660906;
        int h = bits ^ 0x251D0D2A;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int selA = Integer.rotateRight(state, (h ^ (seed + h) * 249) & 31);
            switch (selA & 3) {
                case 0: aux = Integer.reverse(aux) ^ state ^ (aux ^ state); break;
                case 1: Integer.reverse(aux); break;
                default: break;
            }
            // The rotation distance comes from aux's low five bits, so table depends on both state
            // and aux.
            int table = state - Integer.rotateLeft(state, aux & 31);
            h = table - table;
            state = table - (Integer.reverse(aux) ^ table);
            cur.append(c);
            int check = Integer.rotateLeft(aux, 29) ^ state ^ h;
            // Every character is appended before the check, so no piece is empty and joining the
            // pieces gives back the first 64 characters.
            if ((check & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing piece that never hit an even check is still kept; null or empty input returns
        // an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns one mixed int per input element, for at most 32 elements, with state, h and aux
     * carried from each element to the next.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622661231;
        int h = reversed ^ 0x251D0E6F;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int count = 0; count < limit; count++) {
            int v = values[count];
            switch (state - state & 3) {
                case 0: aux += state >> (aux & 31); break;
                case 1: h = state - h - (h & 0x2b8 ^ (h | v)); break;
                case 2: h -= h + h; break;
                case 3: state += aux; break;
                default: {
                    int low = Integer.lowestOneBit(state) ^ state;
                    state = state + seed ^ low;
                    break;
                }
            }
            // Combines aux, h and a state-dependent rotation of state with a bit count and a
            // multiply by 805, all in wrapping int arithmetic.
            int mixed = (aux ^ h ^ Integer.rotateLeft(state, state & 31)) + ((Integer.bitCount(h) ^ state) - (state + h) * 805);
            // Shift and rotation distances come from mixed's and v's low five bits, so the element
            // value changes how state moves.
            state ^= (mixed >> (mixed & 31)) - Integer.rotateLeft(mixed, v & 31);
            int t = (Integer.reverse(mixed) ^ state) + (h + h) * 727;
            aux = t * state + h * t;
            // Output for this element uses aux after its update, so out[i] depends on the element
            // itself as well as on all earlier ones.
            out[count] = Integer.rotateLeft(aux, 31) + h ^ state;
        }
        return out;
    }

    /**
     * Mixes x by first applying `MixHasher4.mixInt`, then mixing that result with seed through two
     * fixed loops.
     */
    public int mixValue(int x) {
        int base = new MixHasher4().mixInt(x);
        int seedLocal = seed ^ base;
        int aux = Integer.reverse(seedLocal) ^ 0x251D0C60;
        for (int i = 0; i < 4; i++) {
            // seedLocal does not change inside the loop, so the test gives the same answer on all
            // four passes: either all four subtractions run or none do; seedLocal = 1 is one value
            // that passes.
            if (seedLocal * 622660704 == 622660704) aux -= (seed + aux) * 361;
        }
        for (int k = 0; k < 3; k++) {
            // Each pass adds the bit count of the current aux XOR seedLocal, so the three passes
            // feed into each other.
            aux += Integer.bitCount(aux) ^ seedLocal;
        }
        return Integer.rotateLeft(622660704 + seed * aux, 19) ^ (seedLocal + (aux - base)) * aux ^ aux;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, skipping null rows and reading each row
     * from its last capped column back to column 0.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int aux = Integer.reverse(state) ^ 0x251D0FF2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // For a 20-element row, cols is 16 and indices 15 down to 0 are read; later
                // columns are ignored.
                int v = matrix[r][cols - 1 - c];
                int a0 = state ^ 0x251D0FF2;
                int tmp = (aux ^ ((state | state) ^ state & 0x29) + (aux + 622661618) * 813) - (a0 ^ a0);
                state -= ((state | tmp) ^ state & 0x126) - ((0x251d0ff2 | tmp) ^ 0x60);
                Integer.bitCount(622661618);
                int shift = v & 31;
                Integer.rotateRight(622661618, shift);
                for (int k = 0; k < 3; k++) {
                    // Three multiplications by the same tmp, so state ends as state times tmp
                    // cubed, modulo 2^32.
                    state *= tmp;
                }
                // shift is the element's low five bits, so the element changes aux only through
                // this rotation distance.
                aux = tmp - (Integer.rotateLeft(tmp, shift) - tmp * 622661618);
            }
        }
        return (long) (Integer.rotateLeft(622661618, 14) - aux ^ state) << 32 ^ (622661618 & 0xffffffffL);
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes, from a chain keyed by key ^
     * seed; each output byte depends on every earlier input byte.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int aux = 622661044;
        int acc = reversed ^ 0x251D0DB4;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Java bytes are signed, so 0xFF arrives as -1 in the int arithmetic below.
            byte b = data[i];
            int t = h + ((aux >> (h & 31)) + (acc ^ h));
            h = t + ((t | b) ^ t & 0x29d);
            int r = acc - h;
            // The low two bits of acc - h select: 0 keeps h, 1 resets it from seed + aux, and 2 or
            // 3 fold it with h - seed.
            switch (r & 3) {
                case 0: break;
                case 1: h = seed + aux; break;
                default: h ^= h - seed; break;
            }
            // With Java precedence this is (aux << (aux & 31)) ^ (b + h) ^ aux, so the byte enters
            // through the addition.
            int h2 = aux << (aux & 31) ^ b + h ^ aux;
            acc = Integer.rotateRight(h, h2 & 31);
            aux = h2 - (acc ^ h2);
            for (int k = 4; k > 0; k--) {
                // Four rounds in which aux and h update each other, using the acc set from this
                // byte.
                aux ^= Integer.bitCount(aux) ^ aux ^ (acc + h) * 197;
                h -= aux + acc;
            }
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte)(Integer.rotateLeft(aux, 13) - acc ^ h);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s into consecutive non-empty pieces in order, closing a
     * piece when the mixed check is even; the switch depends on the character through the shift
     * distance.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622661079;
        int h = bits ^ 0x251D0DD7;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            aux ^= (aux | h) ^ aux & 0x29f;
            // aux is shifted left by the character's low five bits before masking, so any
            // character whose low five bits are 2 or more makes this value 0 and selects case 0.
            switch (aux << (c & 31) & 3) {
                case 0: aux -= state + aux; break;
                case 1: state ^= (state ^ state) - (h << (aux & 31)); break;
                default: h -= h >>> (h & 31); break;
            }
            int shift = state & 31;
            state = Integer.rotateLeft(h, shift) - Integer.rotateLeft(h, shift);
            for (int k = 0; k < 2; k++) {
                // seed and aux are unchanged in this loop, so h is XORed with the same product
                // twice.
                h ^= (seed + aux) * 423;
                state ^= (h << (state & 31)) - (aux - aux);
            }
            h += aux - seed;
            cur.append(c);
            int check = Integer.rotateLeft(aux, 21) - h ^ state;
            // Joining the pieces gives back the first 64 characters, and any remainder is added
            // after the loop.
            if ((check & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Hashes up to 32 longs, last-to-first within the capped range, into a long whose high half is
     * a final mix and whose low half is aux.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622661100;
        int h = reversed ^ 0x251D0DEC;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            int lo = (int)(v ^ (v >>> 32));
            for (int k = 0; k < 4; k++) {
                // aux, state and seed do not change inside this loop, so the net effect is h plus
                // four times the same term.
                h += (aux << (aux & 31)) + Integer.rotateLeft(state, seed & 31);
            }
            // The low two bits of h ^ lo choose among four updates; lo is the XOR of the long's
            // two halves.
            int sel = (h ^ lo) & 3;
            switch (sel) {
                case 0: aux += h >> (seed & 31); break;
                case 1: h += Integer.rotateLeft(aux, lo & 31) - lo * h; break;
                case 2: aux -= h - lo; break;
                case 3: state = h + h ^ h >> (h & 31); break;
                default: h -= (lo | aux) ^ aux & 0x366; break;
            }
            int t = aux - (state >>> (seed & 31) ^ ((h | seed) ^ h & 0x3bb));
            state = h + h - seed * h;
            aux = t ^ t << (state & 31);
        }
        int out = Integer.rotateLeft(aux, 7) ^ state ^ h;
        // The mask keeps aux's sign bits out of the high half, which holds the final mix.
        return ((long) out << 32) ^ (aux & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces, closing one when the check's two
     * low bits are both zero, and returns them as an array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int aux = 622660865;
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int a = state ^ state;
            // a is zero here, so the test compares a wrapped multiple of state with state itself;
            // the branch taken decides whether the character enters state and aux.
            if ((state + a) * 353 >= state) {
                state -= (state | c) ^ state & 0x1f6;
                aux = ((aux | c) ^ aux & 0x3be) + (aux & 0x326 ^ (aux | aux));
            } else {
                aux += state - a + aux * a;
            }
            int mix = (aux ^ aux) - (a ^ Integer.lowestOneBit(a));
            int r = aux - (state + (aux ^ state)) + (aux - aux);
            state = r + (r - seed);
            cur.append(c);
            int check = Integer.rotateLeft(aux, 15) + mix ^ state;
            // A piece closes only when both low bits of check are clear; joining the pieces gives
            // back the first 64 characters.
            if ((check & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Builds a running XOR of per-element 64-bit words for up to 32 ints, so out[i] is the XOR of
     * the words for elements 0 through i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622661614;
        int h = reversed ^ 0x251D0FEE;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // With Java precedence this is state ^ ((h << (seed & 31)) + (h >>> (v & 31))), so v
            // controls only a shift distance here.
            int t = state ^ (h << (seed & 31)) + (h >>> (v & 31));
            state = v * t - Integer.rotateLeft(t, h & 31);
            for (int k = 0; k < 2; k++) {
                int r = h ^ h;
                state = aux << (h & 31) ^ r;
                h -= Integer.rotateRight(h, k & 31) + r;
            }
            h += (seed ^ state) + aux * state;
            int rot = h & 31;
            aux = Integer.rotateLeft(aux + (h * aux ^ state >> rot), rot);
            // Because acc is a running XOR, out[i] ^ out[i-1] gives element i's word; for example
            // words 5 then 3 produce 5 and 6.
            acc ^= ((long) (Integer.rotateLeft(aux, 13) ^ state ^ h) << 32) ^ (aux & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies entries into an insertion-ordered map whose keys are prefix + key + a hex tag and
     * whose values are the original values as strings; the tag comes from state carried across
     * entries, so each tag also depends on all earlier entries.
     */
    public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int aux = 622661082;
        int h = reversed ^ 0x251D0DDA;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (entries == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode exists and the mixing
            // can proceed.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int sel = ((seed | state) ^ state & 0x152) & 3;
            switch (sel) {
                case 0: h += Integer.reverseBytes(aux) ^ state ^ h * h; break;
                case 1: {
                    int shift = state & 31;
                    h = state << shift ^ state >>> shift;
                    break;
                }
                case 2: state ^= aux - state; break;
                case 3: state -= aux + aux; break;
                default: aux ^= (h >> (state & 31)) + (state + state) * 297; break;
            }
            int t = state - (h - keyHash);
            aux ^= t << (t & 31);
            // The sum can wrap, so a large positive keyHash may still go to the else branch.
            if (aux + keyHash > 21) {
                aux = t + aux ^ h >> (aux & 31);
                state = aux - aux ^ keyHash + aux;
            } else {
                state = t - aux;
            }
            h = h ^ aux ^ ((seed | state) ^ state & 0x292);
            // toHexString writes the bits as unsigned without padding, for example -1 gives
            // "ffffffff" and 255 gives "ff".
            String shaken = Integer.toHexString(Integer.rotateLeft(aux, 7) + h ^ state);
            // If two entries produce the same final key, the later one replaces the earlier value
            // while keeping the first one's position.
            out.put(pfx + key + shaken, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into an int, choosing between two forms of m by comparing a rotation of
     * t with t, then adjusting t according to the low bits of mixed - h.
     */
    public int mixPairSum(int a, int b) {
        int h = b ^ a ^ seed;
        int aux = Integer.bitCount(h) ^ 0x251D0C66;
        // With wrapping subtraction this equals a + (seed + h) * 277.
        int t = 622660710 - (622660710 - a - (seed + h) * 277);
        int m;
        if (Integer.rotateLeft(t, t & 31) <= t) {
            m = aux ^ Integer.rotateRight(t, seed & 31);
        } else {
            m = aux ^ aux - seed - (seed ^ t);
        }
        int mixed = m - m * a ^ (h + a ^ Integer.rotateLeft(h, seed & 31));
        switch (mixed - h & 3) {
            case 0: t = (mixed + h) * 961; break;
            case 1: t = h * a; break;
            case 2: break;
            case 3: t -= seed ^ h; break;
            default: h -= a ^ h; break;
        }
        int last = seed ^ t;
        // Addition binds tighter than XOR, so this is h ^ (rotateLeft(t, 5) + (seed ^ t)).
        return h ^ Integer.rotateLeft(t, 5) + last;
    }

    /**
     * Computes one mixed int per input element, for at most 32, then selection-sorts those derived
     * values ascending or, with descending true, descending; the sorted result is the derived
     * values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622661053;
        int h = bits ^ 0x251D0DBD;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            aux = aux - ((seed ^ aux) - (h >>> (h & 0x1f))) - (state ^ h);
            state ^= state * state;
            for (int k = 4; k > 0; k--) {
                int c = h - (h >> (v & 0x1f));
                h = c ^ (seed ^ aux ^ c + state);
            }
            switch ((v + state) * 17 & 3) {
                case 0: aux ^= Integer.lowestOneBit(h) ^ state; break;
                case 1: state += aux * h ^ h - state; break;
                default: h += h + state; break;
            }
            // arr[i] depends on the element and on all earlier elements through aux, h and state.
            arr[i] = Integer.rotateLeft(aux, 19) - h ^ state;
        }
        // Selection sort: for each i the smallest or largest remaining value is swapped into
        // place, and the strict comparison keeps the first of equal values; [3,1,2] ascending
        // becomes [1,3,2] and then [1,2,3].
        for (int i = 0; i < limit; i++) {
            int m = i;
            for (int k = i + 1; k < limit; k++) {
                boolean cmp = descending ? (arr[k] > arr[m]) : (arr[k] < arr[m]);
                if (cmp) m = k;
            }
            int t = arr[i];
            arr[i] = arr[m];
            arr[m] = t;
        }
        return arr;
    }

    /**
     * Counts items under keys formed from the trimmed item plus a hex tag of 0 to 31, in
     * first-seen order, for at most 32 items.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622661260;
        int h = reversed ^ 0x251D0E8C;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String it = items[i];
            if (it != null) {
                it.hashCode();
            }
            int t = state - h * state;
            for (int k = 2; k > 0; k--) {
                int rot = Integer.rotateRight(aux, t & 31);
                // Signed comparison of a rotation of aux with h chooses whether h or aux is
                // updated on each of the two passes.
                if (rot >= h) {
                    h += ((aux | t) ^ aux & 0x276) + (aux + h) * 213;
                } else {
                    aux ^= (t >>> (k & 31)) - t * h;
                }
            }
            int shift = aux & 31;
            if (Integer.rotateRight(aux, shift) >= 7) {
                t = aux * aux ^ (aux + aux) * 255;
            }
            h = aux - t - (t >>> shift);
            state = (t ^ aux + t) + (Integer.bitCount(aux) ^ h);
            // The masked tag gives "0" to "1f", so " ab " with tag 0x1a becomes "ab1a"; a null
            // item contributes only the tag.
            String key = (it == null ? "" : it.trim()) + Integer.toHexString((Integer.rotateLeft(aux, 28) ^ state ^ h) & 0x1f);
            Integer prev = counts.get(key);
            // A repeated key raises its count and keeps its first position in the map.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes a single int with seed through three conditional rounds on aux and a four-way switch
     * on m and shifted.
     */
    public int mixOne(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverseBytes(h);
        int aux = 622660816;
        int a = reversed ^ 0x251D0CD0;
        for (int i = 0; i < 3; i++) {
            // The test holds only when aux equals 2 * i, so the usual path is the multiply-by-381
            // update.
            if (aux - i == i) aux ^= a - seed ^ (Integer.highestOneBit(aux) ^ a);
            else aux -= (aux + i) * 381;
        }
        int t = a - ((aux + h) * 33 - Integer.rotateLeft(a, aux & 31));
        int shifted = h >>> (seed & 31);
        int m = t + ((aux | aux) ^ aux & 0x3af);
        // With precedence this is ((m | shifted) ^ (m & 0x355)) & 3; values 0 and 1 have their own
        // cases and 2 or 3 go to default.
        switch (((m | shifted) ^ m & 0x355) & 3) {
            case 0: shifted ^= (Integer.bitCount(x) ^ aux) + (aux >> (seed & 31)); break;
            case 1: aux ^= Integer.bitCount(shifted); break;
            default: m -= m + m; break;
        }
        return Integer.rotateLeft(aux, 17) - m ^ shifted;
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes, from state keyed by seedIn ^
     * seed; s, h and aux carry from byte to byte.
     */
    public byte[] mixBytes(byte[] data, int seedIn) {
        int s = seedIn ^ seed;
        int bits = Integer.bitCount(s);
        int aux = 622661226;
        int h = bits ^ 0x251D0E6A;
        int limit = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int m = s - b + (Integer.reverse(h) ^ h) ^ (h ^ aux) + (aux + s) * 841;
            int n = s ^ (Integer.lowestOneBit(s) ^ m);
            for (int k = 4; k > 0; k--) {
                // The product may overflow, so the branch is not monotonic in m; each of the four
                // passes either lowers m or rebuilds n.
                if ((m + seed) * 647 > n) {
                    m -= (Integer.lowestOneBit(seed) ^ h) + (h + n) * 55;
                } else {
                    n = Integer.rotateLeft(m, n & 0x1f) + (m + m) * 943;
                }
            }
            // The signed byte b enters s here, so each later output byte depends on every earlier
            // input byte.
            s = n ^ (b + h ^ n + n);
            aux = m - ((s | s) ^ s & 0x2E1);
            for (int t = 0; t < 3; t++) {
                // Signed comparison of a fixed value XOR s with h; h changes only in the else
                // branch, so the test's outcome changes between passes only if that branch runs.
                if ((Integer.reverseBytes(seed) ^ s) < h)
                    aux += Integer.rotateLeft(h, s & 31) ^ Integer.rotateRight(aux, aux & 31);
                else
                    h += (h + aux) * 737 ^ aux * h;
            }
            out[i] = (byte)(Integer.rotateLeft(aux, 5) ^ s ^ h);
        }
        return out;
    }

    /**
     * Mixes one int with seed through a four-way switch chosen by x's bits, then three rounds that
     * add x to m.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h) ^ 0x251D0F6B;
        int aux = 0x251D0F6B ^ Integer.rotateLeft(622661483, bits & 31);
        // Arithmetic shift of h by x's low five bits, masked to two bits, selects one of the four
        // updates.
        switch ((h >> (x & 0x1F)) & 3) {
            case 0: h += bits * aux; break;
            case 1: aux += (aux >> (seed & 31)) + (seed + h); break;
            case 2: h += (bits + bits) * 713; break;
            default: aux ^= (h >>> (seed & 31)) + h * x; break;
        }
        int m = bits - (bits - seed) - (h ^ x);
        for (int i = 0; i < 3; i++) {
            // m grows by x on each of the three passes, so aux absorbs h + m for three successive
            // values of m.
            m += x;
            aux ^= (h + m) * 211;
        }
        int shake = seed ^ aux;
        return Integer.rotateLeft(shake ^ Integer.rotateLeft(m, shake & 31), 7) + m ^ h;
    }

    /**
     * Hashes up to 32 longs in forward order, folding each to an int and updating state and aux
     * through a three-way switch.
     */
    public long hashLongPairs(long[] values) {
        int state = seed;
        int aux = Integer.reverseBytes(state) ^ 0x251D0E61;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int lo = (int)(v ^ (v >>> 32));
            // Selector mixes the top set bit of lo with state; highestOneBit of a negative lo is
            // Integer.MIN_VALUE, which has no effect on the low two bits.
            int sel = (Integer.highestOneBit(lo) ^ state) & 3;
            switch (sel) {
                case 0: aux += Integer.rotateLeft(622661217, seed & 31); break;
                case 1: aux ^= (622661217 + aux) * 457 - (Integer.lowestOneBit(aux) ^ state); break;
                default: state ^= aux + state; break;
            }
            int t = state + (state ^ aux);
            int m = aux + (t + seed + (aux - aux));
            state = t - (lo * 622661217 ^ t >>> (seed & 31));
            // The rotation distance is m's own low five bits.
            aux = Integer.rotateLeft(m, m & 31) + (m ^ seed);
        }
        int out = Integer.rotateLeft(622661217, 22) - aux ^ state;
        return ((long) out << 32) ^ (622661217 & 0xFFFFFFFFL);
    }

    /**
     * Returns one mixed int per input element, for at most 32, with state and aux carried forward
     * and h held fixed at its starting value.
     */
    public int[] rehashInts(int[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int aux = 622661252;
        int h = reversed ^ 0x251D0E84;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            for (int k = 0; k < 2; k++) {
                // Two squaring rounds on aux that include the element's bit count, so values with
                // the same bit count differ here only through the carried aux.
                int t = aux * aux - (aux ^ Integer.bitCount(v));
                aux = t - ((h | seed) ^ h & 0x36d);
            }
            int m = aux - ((Integer.bitCount(seed) ^ h) + v * aux);
            state ^= h >> (m & 0x1f);
            aux = m - ((h | state) ^ h & 0x19e);
            // Each output uses state and aux after this element's update.
            out[i] = Integer.rotateLeft(aux, 0x4) ^ state ^ h;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes, keyed by seedIn ^ seed; acc,
     * aux and h carry from byte to byte.
     */
    public byte[] scrambleBytes(byte[] data, int seedIn) {
        int h = seedIn ^ seed;
        int reversed = Integer.reverseBytes(h);
        int aux = 622661582;
        int acc = reversed ^ 0x251D0FCE;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            byte b = data[i];
            acc ^= aux;
            parts[0] = h ^ b;
            parts[1] = acc << (seed & 0x1f);
            for (int j2 = 0; j2 < 2; j2++) {
                h = (parts[j2] | acc) ^ acc & 0x34f ^ acc << (acc & 0x1f);
            }
            h -= aux * acc;
            aux -= aux * b ^ ((acc | h) ^ acc & 0xbc);
            // Arithmetic shift, so the test holds for h of 28 or more and fails for every negative
            // h.
            if ((h >> 1) >= 0x0e) {
                h ^= (aux << (b & 0x1f)) + (h - b);
            } else {
                acc = (acc + h) * 809;
            }
            // The cast keeps the low eight bits, and aux is rotated by 16 before mixing in h and
            // acc.
            out[i] = (byte)(Integer.rotateLeft(aux, 0x10) ^ h ^ acc);
        }
        return out;
    }

    /**
     * Mixes x with seed through four conditional rounds on acc, a four-way switch chosen by d, and
     * a final combination of aux, out and m.
     */
    public int mixSeed(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverse(h);
        int aux = 622661043;
        int acc = reversed ^ 0x251D0DB3;
        int d = h - (0x251D0DB3 | acc);
        for (int i = 4; i > 0; i--) {
            // acc changes on each pass the test holds, so it is re-evaluated with new values every
            // time.
            if (acc - aux != 18) acc += Integer.reverse(x) ^ d;
            else aux ^= aux + acc + (Integer.reverse(d) ^ aux);
        }
        // d is shifted left by its own low five bits before masking, so any shift of 2 or more
        // makes this 0.
        switch (d << (d & 0x1F) & 3) {
            case 0: aux ^= d - x - d * aux; break;
            case 1: d ^= aux * aux; break;
            case 2: aux ^= aux * x ^ d + d; break;
            default: aux ^= ((acc | acc) ^ acc & 0x23d) + (aux >> (seed & 0x1f)); break;
        }
        int m = (acc ^ aux * aux) + ((x | aux) ^ aux & 0x255);
        int out = d - (seed + aux - Integer.rotateRight(aux, aux & 31));
        return Integer.rotateLeft(aux, 0x19) ^ out ^ m;
    }

    /**
     * Maps each of up to 32 elements to one mixed int, keeping input order; h, aux and state carry
     * between elements.
     */
    public int[] shuffleInts(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622660969;
        int h = reversed ^ 0x251D0D69;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            int d = state ^ ((aux | aux) ^ aux & 0x231);
            int t = h + Integer.rotateLeft(aux, h & 31);
            // bitCount(t) ^ aux, masked to two bits, picks one of four updates; t includes a
            // rotation by h's low five bits.
            switch ((Integer.bitCount(t) ^ aux) & 3) {
                case 0: t ^= ((t | aux) ^ t & 0x2bb) - (t >>> (seed & 31)); break;
                case 1: t += seed * d - aux * v; break;
                case 2: aux += seed ^ d; break;
                case 3: d ^= seed ^ t; break;
                default: t += (aux | d) ^ aux & 0x198 ^ (seed ^ d); break;
            }
            h = t ^ (Integer.lowestOneBit(aux) ^ t) - t * t;
            int m = d - (aux * d - (d + v));
            state = m - (Integer.rotateRight(h, v & 31) - (h >> (m & 31)));
            // The output uses aux rotated by 6, combined with state and h after this element.
            out[i] = Integer.rotateLeft(aux, 6) ^ state ^ h;
        }
        return out;
    }

    /**
     * Copies entries into an insertion-ordered map keyed by tag + key + a hex tag; state and aux
     * carry across entries, so a key's tag depends on every entry before it in iteration order.
     */
    public Map<String, String> tagEntries(Map<String, String> entries, String tag) {
        int state = seed;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null tag counts as an empty prefix, and null keys and
        // values become "null".
        if (entries == null) return out;
        String prefix = tag == null ? "" : tag;
        int aux = 622661283;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            state += ((k.hashCode() | state) ^ state & 0x163) - (Integer.reverse(aux) ^ state);
            aux ^= aux - seed - (aux - state);
            int t = aux ^ state ^ state - state;
            for (int i = 0; i < 4; i++) {
                // t is fixed in this loop, so aux is repeatedly replaced by aux ^ (t - aux) over
                // four passes.
                aux ^= t - aux;
            }
            String full = prefix + k;
            String shaken = Integer.toHexString(Integer.rotateLeft(aux, 0xb) ^ state ^ state + aux);
            full += shaken;
            // Entries whose final keys collide keep the later value at the first position.
            out.put(full, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one mixed int; state and aux carry between elements.
     */
    public int[] mixInts(int[] in) {
        int state = seed;
        int aux = Integer.reverse(state) ^ 0x251D0EDC;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            for (int t = 1; t > 0; t--) {
                int l1, l2;
                // Equality with the constant picks the first form; otherwise state advances by the
                // constant plus a mask of aux.
                if (aux + state == 622661340) {
                    l1 = state ^ aux;
                    l2 = Integer.reverse(seed) ^ state;
                } else {
                    l1 = 622661340 + state;
                    l2 = (aux | aux) ^ aux & 0x18e;
                }
                state -= l1 + l2;
            }
            int m = aux + ((0x251D0EDC ^ aux) + (state + v) * 779);
            // The element v sets one rotation distance and is subtracted with m, so it reaches
            // state in two places.
            state = (state ^ Integer.rotateLeft(622661340, v & 31) - Integer.rotateLeft(m, state & 31)) - (v + m);
            aux = m - Integer.rotateRight(m, state & 31);
            out[i] = Integer.rotateLeft(622661340, 0x19) + aux ^ state;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |h| + 1, with the mix
     * driven by the low 32 bits of each value's IEEE bits.
     */
    public double[] scaleDoubles(double[] in) {
        int reversed = Integer.reverse(seed);
        int aux = 622661613;
        int h = reversed ^ 0x251D0FED;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long to int keeps its low 32 bits; 1.0 is 0x3FF0000000000000, so v is 0.
            int v = (int) Double.doubleToLongBits(in[i]);
            int u = h ^ aux;
            int r = h - v ^ aux;
            h = u * r;
            for (int t = 2; t > 0; t--) {
                r = h ^ v ^ u + v;
                u ^= r << (r & 31);
            }
            aux = r + (((h | h) ^ h & 0x1b3) + (u - u));
            int pick = (aux + u) & 3;
            switch (pick) {
                case 0: h -= aux << (u & 31) ^ (h ^ u); break;
                case 1: u = aux ^ seed; break;
                case 2: h -= Integer.rotateLeft(u, h & 31) + v * aux; break;
                default: h -= aux ^ aux; break;
            }
            // Masking to seven bits and adding 1 gives a factor from 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(aux, 0xf) - h ^ u) & 0x7f) + 1.0;
            // The divisor is at least 1, so there is no division by zero, and a finite input keeps
            // its sign with |out| at most 128 times |in|; NaN stays NaN.
            out[i] = in[i] * factor / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Combines a, b and seed into a long by XORing the gcd of two small positive longs built from
     * a, b and the mix with the final int mix.
     */
    public long combinePair(int a, int b) {
        int h = a ^ b ^ seed;
        int aux = Integer.reverse(h) ^ 0x251D0CAC;
        int d = 0x251D0CAC ^ aux * a + (h ^ h);
        for (int i = 1; i >= 0; i--) {
            // aux ^ aux is zero, so this branch runs only when aux is zero; otherwise aux is
            // rebuilt from h and i.
            if ((aux ^ aux) == aux) h = (d + a) * 0x155;
            else aux = (h | i) ^ h & 0x63;
        }
        int x;
        if ((Integer.reverseBytes(d) ^ aux) >= h) {
            h = d - seed;
            x = d + (h ^ a);
        } else {
            x = d - (d ^ aux);
        }
        int y = x + (aux + a) * 0x30F;
        int z = (seed ^ y) + (h + a);
        int w = h * z;
        int out = y + (w >> (y & 31) ^ ((y | y) ^ y & 0xff));
        // Like mixPair, abs on the long keeps Integer.MIN_VALUE positive and the +1 keeps both
        // operands positive, so the gcd loop ends with at least 1.
        long l1 = Math.abs((long) a) + (w & 0xff) + 1L;
        long l2 = Math.abs((long) b) + (out & 0xff) + 1L;
        // Euclid's algorithm
        while (l2 != 0L) {
            // Example: l1 = 9 and l2 = 6 give 3 then 0, so the gcd 3 goes into the XOR.
            long t = l1 % l2;
            l1 = l2;
            l2 = t;
        }
        return l1 ^ (w ^ Integer.rotateLeft(out, 20) + z);
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |h| + 1, with a
     * different mix from scaleDoubles.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622660880;
        int h = bits ^ 0x251D0D10;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            int u;
            // The test holds when the low 32 bits are zero, as for 0.0 or 1.0, and then state and
            // aux enter h.
            if ((aux ^ aux) == v) {
                h ^= (Integer.reverseBytes(aux) ^ aux) + state * v;
                u = state ^ aux ^ aux;
            } else {
                u = aux - (state - seed);
            }
            int shift = v & 31;
            h = Integer.rotateRight(h, shift);
            int t = u + h;
            // Precedence makes this ((t + ((t >> shift) + (h - v))) >> (seed & 31)) ^ (h * h).
            state = t + ((t >> shift) + (h - v)) >> (seed & 31) ^ h * h;
            aux = u - (u * seed - (u >> (seed & 31)));
            double factor = ((Integer.rotateLeft(aux, 0x16) + h ^ state) & 0x7f) + 1.0;
            // As in scaleDoubles, the divisor is at least 1 and the factor is positive, so finite
            // inputs keep their sign.
            out[i] = in[i] * factor / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 keys under trimmed key plus a hex tag of 0 to 31, in first-seen order; null
     * keys hash as 0 and count under the tag alone.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622661549;
        int h = bits ^ 0x251D0FAD;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String k = keys[i];
            int hk = k == null ? 0 : k.hashCode();
            int t = aux - (h >>> (h & 0x1f));
            aux = t + (h + t) * 311;
            for (int next = 1; next >= 0; next--) {
                // Each of the two passes either replaces aux with an arithmetic shift of h by hk's
                // low five bits or XORs in the pass number.
                if ((h ^ aux) >= next) aux = h >> (hk & 0x1f);
                else aux ^= next;
            }
            int m = h + ((aux | state) ^ aux & 0x333);
            int n = state - (Integer.rotateRight(state, seed & 0x1f) + Integer.rotateLeft(state, state & 0x1f));
            h = m - (Integer.reverseBytes(m) ^ m);
            // The test holds when aux * h wraps back to h, which includes aux = 1 and h = 0; the
            // branch sets the next state.
            if (aux * h == h) {
                Integer.rotateLeft(n, h & 0x1f);
                state = h << (hk & 0x1f);
            } else {
                state = n - ((aux | n) ^ aux & 0x81);
            }
            String base = k == null ? "" : k.trim();
            String shaken = Integer.toHexString((Integer.rotateLeft(aux, 10) ^ state ^ h) & 0x1f);
            base += shaken;
            Integer prev = counts.get(base);
            counts.put(base, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Derives one mixed int per element, for at most 32, then selection-sorts the derived values
     * ascending or, with reverse true, descending.
     */
    public int[] sortMixed(int[] in, boolean reverse) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622661149;
        int h = reversed ^ 0x251D0E1D;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            int t = state + (aux >> (h & 31));
            int u = aux - (Integer.reverseBytes(seed) ^ h ^ Integer.rotateRight(aux, aux & 0x1f));
            // h - h is zero, so the first branch runs only when h is zero or negative.
            if (h - h >= h) u ^= u - u - (u - v);
            else h += h * t;
            int m = t ^ Integer.rotateRight(t, h & 31);
            int n = u ^ Integer.highestOneBit(v);
            int zero = h ^ h;
            aux = n ^ zero;
            if ((Integer.highestOneBit(h) ^ m) == h) {
                state = m + (seed * h + (h + h) * 791) ^ h >> (aux & 31);
            } else {
                state = m ^ (h + h) * 877 - zero;
            }
            out[i] = Integer.rotateLeft(aux, 8) - h ^ state;
        }
        // Same selection sort as sortInts; the strict comparison leaves the first of equal values
        // ahead.
        for (int i = 0; i < limit; i++) {
            int m = i;
            for (int k = i + 1; k < limit; k++) {
                boolean cmp = reverse ? (out[k] > out[m]) : (out[k] < out[m]);
                if (cmp) m = k;
            }
            int v = out[i];
            out[i] = out[m];
            out[m] = v;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces, so joining the
     * pieces gives that prefix reversed; for "abc" they join to "cba".
     */
    public String[] splitRuns(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622661055;
        int h = reversed ^ 0x251D0DBF;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // Addition binds tighter than &, so this is (h + aux) & 3.
            int d = h + aux & 3;
            switch (d) {
                case 0: aux -= (Integer.reverseBytes(seed) ^ state) - (seed ^ h); break;
                case 1: state = state >>> (seed & 31) ^ aux - state; break;
                default: aux = Integer.reverse(aux) ^ state; break;
            }
            for (int k = 0; k < 4; k++) {
                aux ^= (aux | state) ^ aux & 0x3c4 ^ Integer.rotateRight(h, state & 31);
            }
            state = (aux + aux) * 0x117;
            h += Integer.reverse(state) ^ state ^ Integer.rotateRight(h, seed & 31);
            aux ^= (state >>> (h & 0x1f)) + (aux - state);
            cur.append(c);
            int check = Integer.rotateLeft(aux, 7) - h ^ state;
            // A piece ends when bits 1 and 2 of check are both clear; bit 0 has no effect.
            if ((check & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |h| + 1; h is never
     * reassigned in the loop, so the divisor is the same for every element.
     */
    public double[] scaleValues(double[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622661441;
        int h = bits ^ 0x251D0F41;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            // XOR cancels state, so t equals v.
            int t = state ^ (state ^ v);
            state = t - t * v ^ h - seed + (aux + h) * 789;
            for (int k = 0; k < 3; k++) {
                // state * k equals state for k = 1, or for k = 0 when state is 0, and then aux is
                // rebuilt; otherwise state takes the mask update.
                if (state * k == state) aux = h + v - (state + v) * 951;
                else state += ((state | state) ^ state & 0x373) - (state + k);
            }
            out[i] = in[i] * (((Integer.rotateLeft(aux, 25) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under trimmed token plus a hex tag of 0 to 31, keeping first-seen
     * order; null tokens hash as 0.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622661195;
        int h = bits ^ 0x251D0E4B;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String t = tokens[i];
            int ht = t == null ? 0 : t.hashCode();
            for (int k = 3; k >= 0; k--) {
                int rot = Integer.rotateRight(aux, seed & 0x1F);
                // Signed comparison of a rotation of aux with the countdown k; negative rotations
                // always fall to the else branch.
                if (rot > k) aux += Integer.rotateLeft(aux, state & 31) ^ (Integer.reverseBytes(h) ^ aux);
                else aux ^= (Integer.lowestOneBit(h) ^ h) - (state + aux);
            }
            int m = state + (aux ^ ht);
            aux += m + m;
            // m ^ m is zero, so h is m shifted right by the token hash's low five bits.
            h = (m ^ m) + (m >> (ht & 31));
            state = m + (m ^ h ^ h - seed) ^ (h ^ seed);
            String base = t == null ? "" : t.trim();
            String shaken = Integer.toHexString((Integer.rotateLeft(aux, 0xb) ^ state ^ h) & 0x1f);
            base += shaken;
            Integer prev = counts.get(base);
            counts.put(base, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps each of up to 32 ints to one mixed int, with state, aux and h carried between elements.
     */
    public int[] rotateInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622661627;
        int h = bits ^ 0x251D0FFB;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            switch ((aux + aux) & 3) {
                case 0: state ^= h - v ^ h << (state & 31); break;
                case 1: state += Integer.rotateRight(h, seed & 31) - (Integer.bitCount(aux) ^ state); break;
                case 2: state *= state; break;
                default: aux -= ((state | aux) ^ state & 0x17e) - Integer.rotateLeft(state, v & 31); break;
            }
            // The element enters aux through (v | h) ^ (h & 0x331).
            aux -= (v | h) ^ h & 0x331;
            state += aux * state - ((seed | h) ^ h & 0x252);
            // h absorbs h + state, so its update depends on this element's state.
            h ^= h + state;
            out[i] = Integer.rotateLeft(aux, 2) + h ^ state;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and groups them into pieces, so joining the
     * pieces gives that prefix reversed.
     */
    public List<String> splitGroups(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622660762;
        int h = bits ^ 0x251D0C9A;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            for (int k = 0; k < 3; k++) {
                // Three rounds that subtract a mask of state together with a byte-reversal of aux
                // from aux.
                aux -= ((seed | state) ^ state & 0x59) - (Integer.reverseBytes(aux) ^ aux);
            }
            int t = state + (Integer.rotateLeft(aux, seed & 31) + (seed ^ aux));
            aux ^= Integer.rotateRight(aux, h & 31) ^ (Integer.lowestOneBit(aux) ^ t);
            int sq = aux * aux ^ t - t;
            h = sq - (sq >>> (sq & 31));
            state = t + (t - seed);
            cur.append(c);
            int check = Integer.rotateLeft(aux, 0x15) + h ^ state;
            // As in splitRuns, a piece closes when bits 1 and 2 of check are zero.
            if ((check & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Copies entries into an insertion-ordered map keyed by group + key + a hex tag; h and aux
     * carry across entries, so each tag depends on earlier entries.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String group) {
        int reversed = Integer.reverseBytes(seed);
        int aux = 622661367;
        int h = reversed ^ 0x251D0EF7;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) return out;
        String pref = group == null ? "" : group;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int m = aux - aux + ((h | h) ^ h & 0xb1);
            int n = aux * h;
            h -= m * hk + (Integer.reverse(hk) ^ h);
            for (int t = 4; t > 0; t--) {
                // Each of the four passes either squares and sums into h or folds m into n,
                // depending on a signed comparison that can wrap.
                if (n - m >= h) h = h * h + m * m;
                else n ^= (m >> (seed & 31)) + seed * m;
            }
            // With precedence this is (n & 0x373) ^ n.
            aux = n & 0x373 ^ (n | n);
            String full = pref + k;
            String shaken = Integer.toHexString(Integer.rotateLeft(aux, 0x13) ^ m ^ h);
            full += shaken;
            out.put(full, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a long whose high half is the final mix and whose
     * low half is aux; null rows are skipped and each row is read from its last capped column back
     * to 0.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622661317;
        int h = bits ^ 0x251D0EC5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int t = h ^ (h + state) * 0x1CF;
                aux += t + t ^ t >> (t & 31);
                // bitCount(v) ^ aux, masked to two bits, picks one of four updates, so the
                // element's bit count steers the path.
                switch ((Integer.bitCount(v) ^ aux) & 3) {
                    case 0: t ^= (v | state) ^ state & 0x140; break;
                    case 1: aux += t >> (state & 31) ^ aux + t; break;
                    case 2: t += (seed + t) * 0x7f; break;
                    case 3: state -= t - seed; break;
                    default: aux += (t + state) * 857; break;
                }
                state += (Integer.lowestOneBit(seed) ^ state) + ((aux | aux) ^ aux & 0x10f);
                h = (t ^ t + seed) - (aux >> (seed & 31));
            }
        }
        // The high half comes from the int mix shifted up; the mask keeps aux's sign from filling
        // it.
        return ((long) (Integer.rotateLeft(aux, 0x8) - h ^ state) << 32) ^ (aux & 0xFFFFFFFFL);
    }

    /**
     * Builds a running XOR of per-element 64-bit words for up to 32 ints; out[i] ^ out[i-1]
     * recovers element i's word.
     */
    public long[] cumulativeSums(int[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int aux = 622660792;
        int h = reversed ^ 0x251D0CB8;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            int t = h ^ state;
            h = t ^ ((aux | t) ^ aux & 0xd8) - (aux - aux);
            for (int k = 3; k > 0; k--) {
                // Three rounds in which h and state update each other through a multiply and a
                // rotate by state's low five bits.
                h = (h + state) * 267;
                state += Integer.rotateLeft(h, state & 0x1f);
            }
            state = state - state * aux - (h >> (h & 0x1f));
            aux -= h + h;
            // acc is XORed with this element's word, so for words 6 then 6 the outputs are 6 and
            // 0.
            acc ^= ((long) (Integer.rotateLeft(aux, 0x1a) + h ^ state) << 32) ^ (aux & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one mixed int per element, for at most 32, then selection-sorts the derived values
     * ascending or, with reverse true, descending.
     */
    public int[] sortValues(int[] in, boolean reverse) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int aux = 622661250;
        int h = reversed ^ 0x251D0E82;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            // The element sets the rotation distance of h and enters t only through that rotation.
            int t = aux ^ (Integer.rotateLeft(h, in[i] & 0x1F) ^ state - h);
            for (int k = 2; k > 0; k--) {
                t = Integer.rotateLeft(t, t & 0x1F) ^ (state ^ t);
                state = Integer.rotateRight(h, seed & 0x1f);
            }
            int m = state + (seed + t ^ Integer.rotateLeft(t, h & 0x1f));
            state = m & 0x16a ^ (m | h) ^ ((t | h) ^ t & 0x33e);
            aux = t + Integer.rotateRight(h, state & 0x1f);
            out[i] = Integer.rotateLeft(aux, 24) - h ^ state;
        }
        // Selection sort as in sortInts: the smallest or largest remaining value is swapped into
        // position i.
        for (int i = 0; i < limit; i++) {
            int m = i;
            for (int k = i + 1; k < limit; k++) {
                boolean cmp = reverse ? (out[k] > out[m]) : (out[k] < out[m]);
                if (cmp) m = k;
            }
            int v = out[i];
            out[i] = out[m];
            out[m] = v;
        }
        return out;
    }

    /**
     * Puts up to 32 values, taken from last to first, into nine buckets keyed 0 to 8 in a TreeMap,
     * storing each value XORed with h in processing order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622661092;
        int h = reversed ^ 0x251D0DE4;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = in[limit - 1 - i];
            int t = h - ((h ^ aux) + Integer.rotateRight(h, state & 31));
            h = t ^ Integer.rotateRight(aux, t & 31) - (aux ^ state);
            aux = (state ^ Integer.reverseBytes(state)) + (h + v);
            state = h - aux;
            Integer.rotateLeft(h, aux & 31);
            for (int k = 0; k < 2; k++) {
                aux -= Integer.reverse(state) ^ aux;
            }
            // Clearing the sign bit makes the remainder 0 to 8; for example a mix of -1 becomes
            // 2147483647, and 2147483647 % 9 is 1.
            int bucket = ((Integer.rotateLeft(aux, 12) + h ^ state) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            // Buckets are created only when first used, so the map holds only non-empty buckets,
            // iterated in ascending key order.
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Builds a running difference of per-element 64-bit words for up to 32 ints, so out[i] =
     * out[i-1] - word_i with wrapping long arithmetic.
     */
    public long[] cumulativeDiffs(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622660767;
        int h = reversed ^ 0x251D0C9F;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            for (int k = 4; k > 0; k--) {
                // Arithmetic shift of state by its own low five bits compared signed with aux;
                // each of the four passes either subtracts a mix or adds lowestOneBit(k) ^ aux.
                if (state >> (state & 0x1f) > aux) {
                    state -= h + state ^ Integer.rotateLeft(state, seed & 31);
                } else {
                    state += Integer.lowestOneBit(k) ^ aux;
                }
            }
            int m = h + Integer.rotateLeft(h, v & 31);
            int t = (state | v) ^ state & 0x2f9;
            h = m ^ t + t - (Integer.lowestOneBit(seed) ^ state);
            aux = state * v;
            // Words 5 then 3 give outputs -5 and -8.
            acc -= ((long) (Integer.rotateLeft(aux, 0x1b) + h ^ state) << 32) ^ (aux & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines a, b and seed into a long by XORing the gcd of two small positive longs with a mix
     * of delta, m and aux.
     */
    public long combineMixed(int a, int b) {
        int h = a ^ b ^ seed;
        int aux = Integer.bitCount(h) ^ 0x251D0FB0;
        int sh = aux & 0x1F;
        int t = h - (Integer.rotateLeft(622661552, sh) + (Integer.reverse(seed) ^ aux));
        int temp = t + (aux ^ t);
        int m = 622661552 + temp * aux;
        int doubled = aux + aux;
        int delta;
        // The doubled value times 881 can wrap, so the branch is decided by the wrapped signed
        // product.
        if (doubled * 881 <= aux) {
            delta = (temp - (aux + temp + (temp >>> (temp & 0x1f))) + m) * 543
                    ^ ((m | m) ^ m & 0x294);
        } else {
            delta = temp + (aux * aux - (temp << (a & 0x1f)));
        }
        // The low two bits of (aux + delta) * 531 choose which of delta, aux or m is adjusted.
        switch ((aux + delta) * 531 & 3) {
            case 0: delta ^= delta << (a & 0x1f) ^ doubled * 845; break;
            case 1: delta += (seed | delta) ^ delta & 0xeb; break;
            case 2: aux -= Integer.reverseBytes(a) ^ aux; break;
            case 3: m -= (m << sh) - (m + a); break;
            default: aux ^= m + delta; break;
        }
        // Both operands are at least 1, so the gcd loop ends; with x = 14 and y = 21 it returns 7.
        long x = Math.abs((long) a) + (delta & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (delta ^ Integer.rotateLeft(m, 0x17) ^ aux);
    }

    /**
     * Spreads the first 64 characters, read from last to first, into eight bins, each character
     * adding 1 to 4 to one bin.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622660679;
        int h = reversed ^ 0x251D0C47;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = aux ^ (Integer.reverse(aux) ^ aux);
            int u = t + (((t | t) ^ t & 0x229) + (h ^ state));
            int sh = state & 0x1f;
            // Unsigned shift of h compared signed with u; the branch decides how state changes
            // before the character is subtracted into h.
            if ((h >>> sh) <= u) {
                Integer.rotateRight(u, sh);
                state += (h + h) * 453 ^ seed + state;
            } else {
                state = Integer.rotateRight(state, h & 31);
            }
            h += state - c;
            aux = h + h ^ (state ^ seed) + (h >>> (seed & 31));
            int b = (Integer.rotateLeft(aux, 0x10) + h) ^ state;
            // Clearing the sign bit keeps the index in 0 to 7.
            int idx = (b & 0x7fffffff) % 8;
            // Each character adds (h & 3) + 1, so 10 characters make the bins total between 10 and
            // 40; empty input leaves all bins zero.
            bins[idx] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes one int with seed through three conditional rounds on aux, a two-element parts array
     * folded into acc, and a final rotate-and-add.
     */
    public int mixCode(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverse(h);
        int aux = 622661467;
        int acc = reversed ^ 0x251d0f5b;
        for (int i = 2; i >= 0; i--) {
            // With precedence this compares (seed | aux) ^ (aux & 0x1e5) with the countdown i;
            // most values differ, which doubles aux and multiplies it by 203.
            if (((seed | aux) ^ aux & 0x1e5) != i) aux = (aux + aux) * 203;
            else aux = Integer.rotateLeft(acc, i & 0x1f);
        }
        int[] parts = new int[2];
        int c = h + (h * acc - (aux - seed));
        parts[0] = (c + x) * 463;
        parts[1] = Integer.lowestOneBit(seed) ^ acc;
        for (int k = 0; k < 2; k++) {
            // The two passes fold parts[0] and then parts[1] into acc, each multiplying acc by
            // seed.
            acc += ((parts[k] | aux) ^ aux & 0x21b) - seed * acc;
        }
        int t = acc - (x + aux - (acc >>> (seed & 0x1f)));
        int b = t ^ aux ^ t;
        return c ^ Integer.rotateLeft(c + b - (aux >>> (aux & 0x1f)) ^ aux, 0xc) + b;
    }

    /**
     * Maps the first 64 characters of s to an equal-length string of characters from 32 to 95, one
     * per input character.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int aux = 622661143;
        int h = reversed ^ 0x251D0E17;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int x = ((state | h) ^ h & 0x161) - (aux - aux);
            for (int y = 3; y > 0; y--) {
                // Unsigned shift of aux by its own low five bits; small results update aux from x
                // and the character, larger ones XOR x with the byte-reversed h.
                if ((aux >>> (aux & 31)) <= 0x14) {
                    aux ^= (x >> (c & 31)) + (x - aux);
                } else {
                    x ^= Integer.reverseBytes(h);
                }
            }
            aux ^= x ^ x;
            int shift = x & 31;
            h ^= (x >> shift) + Integer.rotateLeft(x, shift);
            state = x - (x + aux ^ (h + x) * 965) - (aux - seed);
            // The six-bit mask plus 32 keeps each output char printable, from space to underscore.
            char out = (char) (((Integer.rotateLeft(aux, 0x6) ^ state ^ h) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Maps the first 64 characters of s to an equal-length string of characters from 32 to 95,
     * carrying h, state and aux between characters.
     */
    public String mixText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622660886;
        int h = bits ^ 0x251D0D16;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int z = seed;
            // The character enters h multiplied by the current state.
            h += state * c + (h ^ z);
            switch (((state | state) ^ state & 0xa6) & 3) {
                case 0: state -= aux - h ^ (h ^ z); break;
                case 1: state += z + h; break;
                case 2: aux -= (Integer.lowestOneBit(z) ^ aux) - ((h | aux) ^ h & 0x3d); break;
                case 3: aux = Integer.bitCount(h) ^ state; aux -= Integer.rotateLeft(state, c & 31); break;
                default: state = z + aux + (state + aux); break;
            }
            // The loop runs once, with k = 0, choosing between multiplying into aux and
            // subtracting a mask from it.
            for (int k = 0; k >= 0; k--) {
                if (h - k < state) aux += h * aux;
                else aux -= (seed | h) ^ h & 0xdc ^ state - k;
            }
            aux = aux + ((seed | aux) ^ aux & 0x256) ^ (state + state) * 561;
            char out2 = (char) (((Integer.rotateLeft(aux, 0x14) - h ^ state) & 0x3F) + 32);
            sb.append(out2);
        }
        return sb.toString();
    }

    /**
     * Hashes up to 32 longs in forward order into a long whose high half is a final mix and whose
     * low half is aux.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int aux = 622661292;
        int h = reversed ^ 0x251D0EAC;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int lo = (int)(v ^ (v >>> 32));
            aux += seed + state ^ state >>> (lo & 31);
            h = (Integer.highestOneBit(lo) ^ state) + ((aux | state) ^ aux & 0x2ed);
            for (int k = 0; k < 3; k++) {
                // The test fails only when state * h wraps to exactly 25; otherwise state takes h
                // + lo on each of the three passes.
                if (state * h != 25) state ^= h + lo;
                else state = h * h + (state & 0x11e ^ (state | k));
            }
            int t = aux + h;
            state ^= t ^ t * 471;
        }
        int out = Integer.rotateLeft(aux, 5) ^ state ^ h;
        return ((long) out << 32) ^ (aux & 0xFFFFFFFFL);
    }

    /**
     * Derives one mixed int per element, for at most 32, then insertion-sorts the derived values
     * ascending or, with reverse true, descending.
     */
    public int[] insertionSort(int[] in, boolean reverse) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 622660716;
        int h = bits ^ 0x251D0C6C;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            state ^= Integer.bitCount(state) ^ state;
            // The condition compares a masked form of aux with aux; the ternary picks which term
            // is XORed into aux.
            aux ^= ((aux | 1) ^ aux & 0x38d) < aux ? Integer.lowestOneBit(seed) ^ h : aux + aux;
            int t = h + (aux + state - (Integer.bitCount(v) ^ aux));
            int t2;
            if (((state | state) ^ state & 0x3b6) >= t) {
                aux -= Integer.rotateLeft(t, aux & 31) ^ (aux ^ aux);
                t2 = t ^ (state ^ t) + (state >> (state & 31));
            } else {
                t2 = Integer.rotateLeft(aux, v & 31);
            }
            h = t2 + (seed + t2);
            out[i] = Integer.rotateLeft(aux, 6) + h ^ state;
        }
        // Insertion sort shifts larger or smaller values right until key fits; [3,1,2] ascending
        // becomes [1,3,2] and then [1,2,3].
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int k = i - 1;
            // The strict comparison stops at equal values, so equal derived values keep their
            // relative order.
            while (k >= 0 && (reverse ? (out[k] < key) : (out[k] > key))) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }
        return out;
    }
}
