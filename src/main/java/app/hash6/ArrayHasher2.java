/*
 * Turns ints, longs, doubles, strings, token arrays, string maps and a 2D int array into mixed
 * outputs: single hashes, packed longs, scaled doubles, bucket counts, chunk lists, sorted arrays
 * and re-keyed maps. Each method copies the instance field state into locals (mostly mix, hash and
 * aux) and runs them through shifts, rotations, bit and byte reversals and multiplications for
 * each input element. It then builds its output from a final combination of those locals. No
 * method assigns state or seed, so calls can come in any order and the same input on the same
 * instance gives the same result. Assigning a new value to the public state field changes the
 * result of every method, and mixViaHelper also feeds in HashMixer12.mixSingle.
 */
package app.hash6;

import app.hash94.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles, strings and maps.
 * Every routine starts from {@link #state} and bounds its input (32 elements,
 * 64 characters or 16x16 cells) before mixing.
 */
public final class ArrayHasher2 {

    /**
     * Final and assigned only in the constructor; the int parameters named seed in hashText,
     * generateLongs and the expand methods shadow this field, so inside those methods seed means
     * the argument.
     */
    public final long seed;
    /**
     * Public and mutable, and every method reads it, often several times per element, so the value
     * at call time fixes the whole result.
     */
    public int state = 967568;

    public ArrayHasher2() {
        seed = 705934903L;
    }

    /**
     * Returns one long per element, at most 32, as a running total: each step packs a 32-bit high
     * word above the current hash as an unsigned low word and subtracts it from acc. As a result
     * out[i] depends on every element up to i, and a null or empty array yields an empty array.
     */
    public long[] mixLongs(int[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935574;
        int aux = reversed ^ 0x2A13B8D6;
        // A null array counts as length 0, and only indices 0 to 31 are ever read, so a 40-element
        // array gives 32 outputs.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = aux + (hash - hash);
            hash += (mix + v) * 147;
            Integer.rotateRight(mix, hash & 0x1F);
            for (int k = 0; k < 3; k++) {
                t -= mix - t;
            }
            int shift = v & 0x1F;
            int u;
            // The shift distance is the low five bits of v, so v = 37 shifts by 5; the comparison
            // is signed, so a shift that sets the top bit sends control to the else branch.
            if (mix << shift < t) {
                u = t - v - (mix >>> shift);
                hash ^= mix;
            } else {
                // Because & binds tighter than ^, this is t minus ((state | hash) ^ (hash &
                // 0x2A6)).
                u = t - ((state | hash) ^ hash & 0x2A6);
            }
            aux = u ^ mix >>> (mix & 0x1F);
            // With Java precedence the high word is ((rotateLeft(hash, 9) + aux) ^ mix), and hash
            // & 0xFFFFFFFFL fills the low word without sign extension; for a high word of 1 and
            // hash of -1 the packed value is 0x00000001FFFFFFFF. The subtraction from acc wraps
            // silently on overflow.
            acc -= (long) (Integer.rotateLeft(hash, 9) + aux ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups the first 32 elements, read from last to first, into buckets keyed 0 to 6. Each
     * stored value is v XOR that step's hash, not v itself, and only keys that received a value
     * appear, in order of first use.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix = state;
        int hash = Integer.reverseBytes(mix) ^ 0x2A13B8C4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // The cap is applied before reversal, so with 40 elements indices 31 down to 0 are
            // read and indices 32 to 39 are never touched.
            int v = values[n - 1 - i];
            int t = hash + (hash * 705935556 - mix * hash);
            mix -= t * 705935556;
            Integer.rotateLeft(t, state & 0x1F);
            Integer.rotateRight(705935556, t & 0x1F);
            for (int k = 0; k < 3; k++) {
            }
            hash = mix * 705935556;
            // Clearing the sign bit before % 7 keeps idx in 0..6; a negative left operand would
            // give a negative remainder, for example -9 % 7 = -2.
            int idx = ((Integer.rotateLeft(705935556, 2) ^ mix ^ hash) & 0x7FFFFFFF) % 7;
            // Lists are created on first use of a key, so an empty or null input returns an empty
            // map rather than seven empty lists.
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(Integer.valueOf(v ^ hash));
        }
        return buckets;
    }

    /**
     * Multiplies each of up to 32 doubles by (k + 1) / (|aux| + 1), where k is a 7-bit value in
     * 0..127. The factor is always positive and finite, so signs are kept, zero stays zero, NaN
     * stays NaN and infinities stay infinite.
     */
    public double[] mixDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int hash = 705935071;
        int aux = bitCount ^ 0x2A13B6DF;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 and 2.0
            // those bits are all zero, so both feed bits = 0 into the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (mix + bits) * 401;
            int rounds = 3;
            do {
                // Runs for rounds 3, 2 and 1; the signed comparison flips whenever the left shift
                // changes the sign bit of hash.
                if (hash << (rounds & 0x1F) >= hash) {
                    aux += hash ^ t;
                } else {
                    aux *= hash;
                }
            } while (--rounds > 0);
            aux ^= Integer.reverseBytes(bits) ^ t;
            int u = hash ^ t * t;
            mix = t ^ (Integer.highestOneBit(t) ^ aux) - (Integer.reverseBytes(u) ^ aux);
            hash = u + (u << (mix & 0x1F));
            // aux is converted to double before Math.abs, so aux = Integer.MIN_VALUE gives
            // 2147483648.0 instead of staying negative, and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 1) + aux ^ mix) & 0x7F) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Builds the same running-total long array as mixLongs, but each element passes through four
     * inner rounds before the pack, and each round moves v or mix straight into hash.
     */
    public long[] foldLongs(int[] values) {
        int mix = state;
        int reversedBytes = Integer.reverseBytes(mix);
        int hash = 705935834;
        int aux = reversedBytes ^ 0x2A13B9DA;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            aux += mix * aux;
            int t = mix ^ state * mix;
            // hash ^= hash ^ X leaves hash equal to X, so this replaces hash with t ^ ((aux + aux)
            // * 957) and drops its earlier value.
            hash ^= hash ^ t ^ (aux + aux) * 957;
            mix = t - ((t + t) * 575 + t * aux);
            int rounds = 4;
            // Runs exactly four times with next taking 3, 2, 1 and 0. The first branch leaves hash
            // equal to v and the second leaves it equal to mix, so the last round decides which
            // one hash ends with.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((hash ^ next) > hash) {
                    hash -= hash - v;
                } else {
                    hash += mix - hash;
                }
                rounds = next;
            }
            // Precedence packs (rotateLeft(hash, 22) ^ mix ^ aux) into the high word and hash,
            // unsigned, into the low word.
            acc -= (long) (Integer.rotateLeft(hash, 22) ^ mix ^ aux) << 32 ^ hash & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the position of the last step, within the first 32, whose derived value equals
     * target, because a later match overwrites result; it returns -1 when nothing matches or the
     * array is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        // target is folded into the starting value, so the same array searched for two targets
        // runs two different sequences.
        int mixed = state ^ target;
        int hash = 0x2A13BA02 ^ Integer.bitCount(mixed);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
            }
            int current = state;
            mixed ^= mixed * mixed;
            // >> is an arithmetic shift by the low five bits of state, so a negative hash fills
            // from the left with ones.
            hash = mixed + hash - (hash >> (current & 0x1F));
            if ((Integer.rotateLeft(hash ^ mixed, 1) + hash ^ mixed) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Scales up to 32 doubles with the same positive factor shape as mixDoubles. The branch taken
     * for each element comes from a two-bit mode rather than a comparison.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935501;
        int aux = reversed ^ 0x2A13B88D;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int current = state;
            int t = aux * current ^ hash - hash;
            // * binds before &, so mode is the low two bits of (t + hash) * 933; mode 0 updates
            // mix, mode 1 XORs hash, and modes 2 and 3 share the subtracting branch.
            int mode = (t + hash) * 933 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    hash = mix - hash - (mix ^ current);
                } else {
                    hash ^= (current + mix) * 589;
                }
            } else {
                mix -= (t + current) * 599 ^ t >> (current & 0x1F);
            }
            int u = mix << (t & 0x1F);
            int w = u ^ (hash ^ u);
            aux = w + (mix - bits ^ (w + hash) * 177);
            // The divisor is |aux| + 1 taken in double, at least 1, so no element divides by zero.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 29) + aux ^ mix) & 0x7F) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Like indexOfMatch, it reports the last index in the first 32 whose derived value equals
     * target, or -1. Here each element v feeds both hash and mixed, so the matches depend on the
     * array's contents.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int mixed = state ^ target;
        int bitCount = Integer.bitCount(mixed);
        int hash = 705934945;
        int aux = bitCount ^ 0x2A13B661;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // highestOneBit(mixed) ^ mixed clears the top set bit; mixed = 0b1011 gives 0b0011,
            // which is then compared with aux.
            if ((Integer.highestOneBit(mixed) ^ mixed) == aux) {
                hash -= v;
                mixed = Integer.rotateRight(mixed, state & 0x1F);
            } else {
                hash += (Integer.reverse(mixed) ^ mixed) - (Integer.lowestOneBit(aux) ^ hash);
            }
            int t = mixed + (Integer.lowestOneBit(state) ^ hash ^ (Integer.reverseBytes(hash) ^ aux)) - (aux >>> (hash & 0x1F));
            // + binds before ^, so mixed becomes t ^ (v + t + hash + t).
            mixed = t ^ v + t + (hash + t);
            int rounds = 4;
            // Four rounds; unless mixed ^ hash is exactly 28, each round sets hash to
            // reverse(mixed) ^ aux, and mixed does not change inside the loop.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mixed ^ hash) == 28) {
                    hash += (hash + aux) * 465 ^ aux >>> (state & 0x1F);
                } else {
                    hash = Integer.reverse(mixed) ^ aux;
                }
                rounds = next;
            }
            // Grouped by precedence, this is mixed ^ (mixed & 0x12) ^ ((mixed + aux) * 287 - (aux
            // >>> (state & 0x1F))).
            aux = (mixed | mixed) ^ mixed & 0x12 ^ (mixed + aux) * 287 - (aux >>> (state & 0x1F));
            if ((Integer.rotateLeft(hash, 20) - aux ^ mixed) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Copies each entry to a new map whose key is prefix + key + a lowercase hex suffix and whose
     * value is String.valueOf(value). The entries follow the input map's iteration order. The
     * mixing state carries from entry to entry, so the same key gets a different suffix at a
     * different position, and when two output keys collide the later put replaces the earlier
     * value.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int hash = 705935413;
        int aux = bitCount ^ 0x2A13B835;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map, and a null prefix is treated as empty, so neither throws.
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into the text null, so null keys still produce an
            // output key.
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int current = state;
            int t;
            // The key's hashCode either steers this signed comparison or, in the else branch,
            // supplies the rotation distance through its low five bits.
            if ((hash + current) * 343 >= keyHash) {
                t = mix ^ (mix + mix) * 243 - (Integer.reverseBytes(current) ^ mix);
                hash ^= hash - aux - (Integer.lowestOneBit(t) ^ hash);
            } else {
                t = mix ^ Integer.rotateLeft(hash, keyHash & 0x1F);
            }
            int u = aux + ((state + hash) * 655 ^ aux - aux);
            mix = t + (u + hash);
            int rounds = 2;
            do {
                int w = hash ^ (u + mix) * 611;
                hash = w ^ (w + mix ^ ((w | w) ^ w & 0x272));
            } while (--rounds > 0);
            int x = state + hash;
            aux = x - (mix + x);
            // toHexString reads the int as unsigned without leading zeros, so the suffix has 1 to
            // 8 digits; -1 gives ffffffff.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(hash, 12) - aux ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixKeys, with a different mixing chain; here the key's hashCode enters
     * through a rotation distance and through both of the final rounds.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> values, String prefix) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935830;
        int aux = reversed ^ 0x2A13B9D6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int t = mix + (state * hash ^ Integer.rotateRight(hash, keyHash & 0x1F));
            int current = state;
            int u = t + (Integer.reverseBytes(current) ^ hash);
            int latest = state;
            // By precedence this is (u & 0x3C1) ^ (u | latest) ^ (hash - hash).
            mix = u & 0x3C1 ^ (u | latest) ^ hash - hash;
            aux = aux ^ (t + current) * 771 - (aux ^ t) ^ (latest ^ mix);
            Integer.rotateRight(hash, aux & 0x1F);
            // aux - aux cancels, so each of the four passes adds hash + aux, and mix grows by four
            // times that sum modulo 2^32.
            for (int i = 0; i < 4; i++) {
                mix += aux - aux + (hash + aux);
            }
            int rounds = 2;
            do {
                hash += (mix + keyHash) * 541 - ((mix | mix) ^ mix & 0x1BE);
                aux ^= (state | aux) ^ aux & 0x18A;
            } while (--rounds > 0);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(hash, 10) - aux ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, closing a chunk after any character
     * whose derived value has bit 1 clear. Joining the chunks gives back that prefix unchanged, no
     * chunk is empty, and a null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = state;
        Integer.bitCount(mix);
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int hash = 705935367;
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int x = Integer.highestOneBit(c) ^ hash;
            int y = hash + state * x;
            int z = x + (y - x);
            hash = y - (z + mix) * 809;
            int w = z + (hash - z);
            int rounds = 3;
            do {
                // mix * rounds equals mix for any mix when rounds is 1, for rounds 3 only when mix
                // is 0 or 0x80000000, and for rounds 2 only when mix is 0, so the last pass always
                // takes this branch.
                if (mix * rounds == mix) {
                    mix += Integer.rotateLeft(mix, c & 0x1F) ^ Integer.rotateRight(mix, state & 0x1F);
                } else {
                    hash = hash & 0x131 ^ (hash | mix) ^ (mix + w) * 621;
                }
            } while (--rounds > 0);
            int u = w - (state + w) * 737;
            sb.append(c);
            // Parenthesised by precedence as ((rotateLeft(hash, 14) + u) ^ mix) & 2; a zero result
            // closes the chunk that ends with c.
            if (((Integer.rotateLeft(hash, 14) + u ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Keeps trailing characters that no cut closed, so no input character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reads up to 64 characters from the front and returns one int; the seed argument is mixed
     * with state at the start, so the same text under two seeds usually hashes differently.
     */
    public int hashText(String s, int seed) {
        int mixed = seed ^ state;
        int bitCount = Integer.bitCount(mixed);
        int hash = 705935382;
        int aux = bitCount ^ 0x2A13B816;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int current = state;
            int x;
            // Signed comparison; which formula makes x depends on whether mixed ^ state is below
            // hash.
            if ((mixed ^ current) < hash) {
                x = aux - (hash + current);
            } else {
                x = aux ^ hash * hash + mixed;
            }
            mixed -= mixed - mixed - (x - x);
            Integer.rotateLeft(hash, current & 0x1F);
            // x - c is computed first, then XORed with reverse(mixed) ^ mixed, so each character
            // enters both here and in the new hash below.
            int y = Integer.reverse(mixed) ^ mixed ^ x - c;
            aux = x + (x >>> (mixed & 0x1F));
            hash = y + (mixed + c - (mixed >> (c & 0x1F)));
        }
        // + and ^ are not mixed here, so the result is simply the XOR of the rotated hash, mixed
        // and aux.
        return Integer.rotateLeft(hash, 15) ^ mixed ^ aux;
    }

    /**
     * Maps up to 64 characters, read from the end, to a string of the same length. Output position
     * k is derived from input character n - 1 - k and from the state left by every character after
     * it.
     */
    public String scrambleText(String s) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int hash = 705935407;
        int aux = bitCount ^ 0x2A13B82F;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = t.charAt(n - 1 - k);
            int rounds = 1;
            // Loops exactly once, with next = 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int x = state * hash;
                int y = mix + hash;
                aux -= x - y;
                hash ^= Integer.bitCount(hash) ^ hash ^ y * 103;
                rounds = next;
            }
            int w = aux ^ (state ^ aux);
            int z;
            // Signed comparison; when it holds, w is first folded with its own unsigned shift
            // before scaling by c.
            if ((w ^ hash) <= w) {
                w ^= w >>> (mix & 0x1F);
                z = hash - w * c;
            } else {
                z = (hash + hash) * 121 + (Integer.highestOneBit(c) ^ w);
            }
            hash = z - (w - c + (Integer.lowestOneBit(state) ^ mix));
            aux = w - hash * mix;
            mix += c * aux;
            // & 0x3F gives 0..63 and + 32 moves that to 32..95, so every output character is
            // printable ASCII from space to underscore.
            sb.append((char) (((Integer.rotateLeft(hash, 3) ^ mix ^ aux) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Chunks the first 64 characters read in reverse, so each chunk holds characters in reverse
     * input order and the joined chunks equal the reversed prefix; for example, "abc" may come out
     * as ["cb", "a"] depending on the cut bits.
     */
    public List<String> splitChunksReverse(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935237;
        int aux = reversed ^ 0x2A13B785;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            // Four rounds comparing aux with its low two bits cleared against hash, signed.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (aux | aux) ^ aux & 3 equals aux ^ (aux & 3), that is, aux with bits 0 and 1
                // cleared.
                if (((aux | aux) ^ aux & 3) > hash) {
                    aux -= mix - mix;
                } else {
                    hash ^= aux * aux ^ mix * aux;
                }
                rounds = next;
            }
            int current = state;
            int x = (mix + (aux - c) ^ (hash + aux) * 601) + (aux - current);
            if ((aux + x) * 681 == aux) {
                mix = x + (Integer.rotateLeft(hash, aux & 0x1F) ^ ((state | x) ^ x & 0x19A));
            } else {
                mix = x - Integer.rotateRight(x, current & 0x1F);
            }
            sb.append(c);
            // A chunk closes when bit 2 of ((rotateLeft(hash, 4) - aux) ^ mix) is zero.
            if (((Integer.rotateLeft(hash, 4) - aux ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index in the first 32 whose derived value equals target, or -1. Each
     * element v enters through the branch and the mixing at the end of the step.
     */
    public int findIndex(int[] values, int target) {
        int mixed = state ^ target;
        int bitCount = Integer.bitCount(mixed);
        int hash = 705935443;
        int aux = bitCount ^ 0x2A13B853;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (aux >>> (hash & 0x1F) > aux) {
                mixed = mixed - (aux << (aux & 0x1F)) + ((aux | hash) ^ aux & 0x167 ^ (hash + v) * 951);
            } else {
                hash -= mixed * aux;
            }
            int current = state;
            aux ^= (mixed + current) * 955;
            // * binds before &, so mode is the low two bits of aux * mixed, always one of 0..3 and
            // thus always one of the four cases.
            int mode = aux * mixed & 3;
            switch (mode) {
                case 0:
                    mixed += hash - current;
                    break;
                case 1:
                    mixed += hash;
                    break;
                case 2:
                    aux -= (mixed | hash) ^ mixed & 0x297;
                    break;
                case 3:
                    hash += current + aux + (hash + hash);
                    break;
                default:
                    hash ^= mixed - v ^ (hash + aux) * 125;
            }
            // mixed ^ mixed is zero, so x is 0 and mixed becomes the negation of (aux + v) * 429,
            // wrapping modulo 2^32.
            int x = mixed ^ mixed;
            mixed = x - ((aux + v) * 429 - (x << (v & 0x1F)));
            if ((Integer.rotateLeft(hash, 14) + aux ^ mixed) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Counts up to 64 characters, read in reverse, into 11 buckets. Each character adds 1 to 4 to
     * one bucket, so for n characters the bucket total lies between n and 4n, and an empty string
     * gives eleven zeros.
     */
    public int[] countBuckets(String s) {
        int mix = state;
        int reversedBytes = Integer.reverseBytes(mix);
        int hash = 705934978;
        int aux = reversedBytes ^ 0x2A13B682;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int x = mix + c;
            int y = hash ^ ((x | x) ^ x & 0x205 ^ x >>> (c & 0x1F));
            hash = y + (y + y) * 67 + ((c ^ aux) + (aux ^ aux));
            mix = x - ((aux << (x & 0x1F)) + (state + hash));
            // Signed difference that can wrap: hash = Integer.MIN_VALUE with mix = 1 gives
            // Integer.MAX_VALUE, which is greater than 1.
            if (hash - mix > 1) {
                mix ^= (hash + hash) * 37;
            } else {
                aux ^= mix << (aux & 0x1F);
            }
            // The sign bit is cleared before % 11 so the index stays in 0..10; the weight (aux &
            // 3) + 1 is between 1 and 4.
            buckets[((Integer.rotateLeft(hash, 23) - aux ^ mix) & 0x7FFFFFFF) % 11] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int per element (at most 32), then sorts the derived values, not the inputs.
     * Passing false gives ascending order and true gives descending.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935135;
        int aux = reversed ^ 0x2A13B71F;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = v & 0x1F;
            int x = hash >>> shift;
            // - binds before ^, so y is x ^ (rotateRight(mix, shift) - (mix - x)).
            int y = x ^ Integer.rotateRight(mix, shift) - (mix - x);
            int z;
            // Signed arithmetic shift of aux by v's low five bits, compared with v itself.
            if (aux >> shift > v) {
                int w = y + ((mix << (y & 0x1F)) - ((y | aux) ^ y & 0x11F));
                z = mix - w - (w ^ Integer.lowestOneBit(state));
            } else {
                z = mix - state;
            }
            hash = z - (mix >>> (mix & 0x1F) ^ ((aux | z) ^ aux & 0x366));
            // Read as (rotateLeft(hash, 14) + aux) ^ mix.
            out[i] = Integer.rotateLeft(hash, 14) + aux ^ mix;
        }
        // Insertion sort with strict comparisons, so equal values keep their arrival order;
        // ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same chunking idea as splitChunks over the reversed first 64 characters, closing a chunk
     * when the low two bits of the derived value are zero, and returned as an array.
     */
    public String[] splitTokens(String s) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int hash = 705935109;
        int aux = bitCount ^ 0x2A13B705;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            mix -= aux - c;
            aux -= state;
            hash -= (hash ^ hash) - (aux ^ aux);
            for (int k = 0; k < 3; k++) {
                // Three passes; the first branch runs only when reverse(state) ^ hash equals the
                // pass number 0, 1 or 2.
                if ((Integer.reverse(state) ^ hash) == k) {
                    mix ^= (mix + hash) * 635 ^ hash + c;
                } else {
                    hash -= (aux + k) * 489 ^ (Integer.lowestOneBit(state) ^ aux);
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(hash, 4) + aux ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // The array is allocated at the list's exact size, so toArray fills it without creating
        // another.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int through four XOR passes, then a branch loop; the loop below exits only through
     * its return, reached after four rounds.
     */
    public int mixFinal(int x) {
        int mixed = Integer.reverseBytes(state ^ x) ^ 0x2A13B9D3;
        int rounds = 4;
        int passes = 4;
        int y;
        do {
            mixed ^= mixed - state;
            y = mixed - 705935827 - (Integer.reverse(mixed) ^ mixed);
        } while (--passes > 0);
        int t = mixed + x + (state ^ mixed) ^ y;
        int u = t - (mixed - x ^ (Integer.reverseBytes(t) ^ mixed));
        // The rotation distance is the low five bits of mixed, so the rotation depends on the
        // value it rotates.
        int w = Integer.rotateLeft(mixed, mixed & 0x1F) - (u + x);
        int z = u + (state + u + (Integer.reverse(x) ^ u));
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(705935827, 9) - w ^ z;
            }
            // Each of the four rounds either replaces z or flips bits of w, and the return reads
            // only w and z.
            if (Integer.rotateLeft(w, 19) == 705935827) {
                z = (705935827 + x) * 559;
            } else {
                w ^= 0x5834A3E9;
            }
            rounds = next;
        }
    }

    /**
     * Folds up to 32 longs into a single packed long. For a null or empty array the loop is
     * skipped, and the result comes from the values set up from state alone.
     */
    public long foldLongArray(long[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935665;
        int aux = reversed ^ 0x2A13B931;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            hash ^= aux >>> (hash & 0x1F);
            // reverseBytes(hash) ^ aux equals aux only when hash is zero, so every nonzero hash
            // takes the first branch.
            if ((Integer.reverseBytes(hash) ^ aux) != aux) {
                mix = aux * aux;
            } else {
                aux -= aux * aux + hash;
            }
            int x = aux ^ mix - aux + (state + aux) * 347;
            aux = x ^ mix * x;
        }
        // Packs (rotateLeft(hash, 7) ^ mix ^ aux) above hash taken as unsigned.
        return (long) (Integer.rotateLeft(hash, 7) ^ mix ^ aux) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Starts from a fresh HashMixer12 instance on each call and XORs its mixSingle result with
     * state before the local rounds.
     */
    public int mixViaHelper(int x) {
        int mixed = new HashMixer12().mixSingle(x) ^ state;
        int reversed = Integer.reverse(mixed);
        int hash = 705935368;
        int aux = reversed ^ 0x2A13B808;
        for (int k = 0; k < 2; k++) {
            // Two passes, each subtracting a term built from state, a fixed constant and mixed.
            mixed -= (state + 705935368) * 525 - (Integer.bitCount(705935368) ^ mixed);
        }
        int t = aux - Integer.rotateRight(aux, aux & 0x1F);
        int rounds = 4;
        // Four rounds; each adds reverseBytes(mixed) ^ hash to hash, then folds the new hash into
        // t.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            hash += Integer.reverseBytes(mixed) ^ hash;
            t ^= t + hash + (t - t);
            rounds = next;
        }
        int u = hash ^ (Integer.reverse(state) ^ mixed);
        int w = t - (t ^ t);
        int z = w + ((state + w) * 193 + (mixed + w) * 745);
        return mixed ^ Integer.rotateLeft(u, 12) ^ z;
    }

    /**
     * Like hashText but reads up to 64 characters from the end, and the seed argument shadows the
     * field of the same name.
     */
    public int hashStringWithSeed(String s, int seed) {
        int mixed = seed ^ state;
        int reversedBytes = Integer.reverseBytes(mixed);
        int hash = 705935446;
        int aux = reversedBytes ^ 0x2A13B856;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int x = hash - (aux + c) * 189;
            int rounds = 4;
            do {
                // Four signed comparisons of x with its rotation by 4, 3, 2 and 1 choose whether
                // aux or mixed moves.
                if (Integer.rotateLeft(x, rounds & 0x1F) > x) {
                    aux -= (x + c) * 161;
                } else {
                    mixed ^= mixed - state;
                }
            } while (--rounds > 0);
            mixed -= x + mixed;
            int y = (aux | c) ^ aux & 0x399 ^ mixed >>> (aux & 0x1F);
            int z = y + (((mixed | y) ^ mixed & 0x3DF) + ((aux | y) ^ aux & 0x204));
            hash = z - (mixed << (z & 0x1F));
            // (mixed | mixed) ^ mixed & 0x3E equals mixed with bits 1 to 5 cleared, compared
            // signed against hash.
            if (((mixed | mixed) ^ mixed & 0x3E) > hash) {
                mixed += (state | mixed) ^ mixed & 0x1C4;
            } else {
                aux -= (hash >>> (state & 0x1F)) - (aux << (hash & 0x1F));
            }
        }
        return Integer.rotateLeft(hash, 16) + aux ^ mixed;
    }

    /**
     * Groups the first 32 elements, read last to first, into buckets 0 to 14, each storing v ^
     * aux. TreeMap returns the keys in ascending order, unlike the insertion order of
     * bucketByHash.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int bitCount = Integer.bitCount(state);
        int hash = 705935691;
        int aux = bitCount ^ 0x2A13B94B;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int rotated = Integer.rotateLeft(aux, state & 0x1F);
            int x = rotated - (aux * rotated - aux * v);
            hash -= (aux | x) ^ aux & 0x23B ^ hash * hash;
            int y = x ^ (hash * x ^ ((x | v) ^ x & 0x5F));
            int z = y ^ aux - y;
            // The low two bits of lowestOneBit(z) ^ hash; mode 1 changes aux, mode 2 changes hash,
            // and modes 0 and 3 fold a w into z.
            int mode = (Integer.lowestOneBit(z) ^ hash) & 3;
            int w;
            if (mode != 0) {
                if (mode == 1) {
                    aux ^= hash + aux ^ aux - aux;
                } else if (mode == 2) {
                    hash += z - aux ^ Integer.rotateRight(z, hash & 0x1F);
                } else {
                    // This branch is reached only with mode 3, so w takes (aux + hash) * 431.
                    w = mode != 3 ? hash * z ^ (hash ^ v) : (aux + hash) * 431;
                    z ^= w;
                }
            } else {
                z >>>= aux & 0x1F;
                w = Integer.lowestOneBit(hash) ^ aux;
                z ^= w;
            }
            // Grouped as z ^ (rotateLeft(hash, 27) - aux), then masked non-negative so % 15 gives
            // 0..14.
            int idx = ((z ^ Integer.rotateLeft(hash, 27) - aux) & 0x7FFFFFFF) % 15;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(Integer.valueOf(v ^ aux));
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|hash| + 1), where k is in 0..127, so the divisor here
     * comes from hash rather than aux and is always at least 1.
     */
    public double[] normalizeDoubles(double[] values) {
        int mix = state;
        int hash = Integer.reverseBytes(mix) ^ 0x2A13B941;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array per element holds the terms that the inner loop adds into y.
            int[] parts = new int[4];
            int bits = (int) Double.doubleToLongBits(values[i]);
            int current = state;
            int x = mix - (((0x2A13B941 | current) ^ 0x100) - (0x2A13B941 ^ mix));
            int y = hash + (hash + current - (hash + 705935681));
            parts[0] = y - 705935681;
            parts[1] = 705935681 - current;
            parts[2] = bits + x;
            parts[3] = x * y;
            for (int k = 0; k < 4; k++) {
                // ^ binds below +, so each pass adds rotateRight(x, x & 0x1F) ^ (parts[k] +
                // 705935681) to y.
                y += Integer.rotateRight(x, x & 0x1F) ^ parts[k] + 705935681;
            }
            int z = x + ((x + y) * 751 - (Integer.lowestOneBit(y) ^ x));
            hash = y + (705935681 + z) * 469;
            int latest = state;
            mix = z + ((latest | 0x2A13B941) ^ 0x100 ^ 705935681 - latest);
            out[i] = values[i] * (((Integer.rotateLeft(705935681, 13) - hash ^ mix) & 0x7F) + 1.0)
                    / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seed)) packed longs: seed -5 gives none, 10 gives ten, and 1000
     * gives 64. seed is also XORed with state to start the mix.
     */
    public List<Long> generateLongs(int seed) {
        int mixed = state ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int hash = 705935223;
        int aux = bitCount ^ 0x2A13B777;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int x = hash ^ (Integer.reverse(mixed) ^ hash);
            // i runs up to 63, so the shift distance wraps; i = 33 gives 1.
            int shift = i & 0x1F;
            int y = mixed - (x >> shift ^ mixed - i);
            hash = x ^ ((y + x) * 495 ^ (Integer.lowestOneBit(aux) ^ y));
            int z = Integer.reverseBytes(aux) ^ hash;
            mixed = y & 0x1A4 ^ (state | y) ^ z;
            int rounds = 2;
            do {
                if ((aux + mixed) * 509 <= hash) {
                    mixed -= (Integer.reverseBytes(state) ^ hash) + (state ^ mixed);
                } else {
                    aux = (mixed >>> (rounds & 0x1F)) + (aux - rounds);
                }
            } while (--rounds > 0);
            int passes = 4;
            // Four passes with next = 3, 2, 1, 0; the signed product state * hash decides each
            // one.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if (state * hash >= next) {
                    hash = hash & 0x2FE ^ (hash | i) ^ aux >>> shift;
                } else {
                    hash = aux << (aux & 0x1F);
                }
                passes = next;
            }
            // Each element packs (rotateLeft(hash, 24) ^ mixed ^ aux) above hash as an unsigned
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 24) ^ mixed ^ aux) << 32 ^ hash & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read in reverse, into 10 buckets with weights of 1 to 4.
     */
    public int[] histogramText(String s) {
        int mix = state;
        int reversedBytes = Integer.reverseBytes(mix);
        int hash = 705935641;
        int aux = reversedBytes ^ 0x2A13B919;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int x = hash ^ (Integer.bitCount(c) ^ hash ^ state * mix);
            hash = x - (mix + aux - (Integer.lowestOneBit(x) ^ x));
            int y = (Integer.reverse(aux) ^ hash) + (mix >>> (aux & 0x1F));
            int rounds = 3;
            do {
                // (hash + hash) * 969 is always even, so it never equals rounds 3 or 1, and those
                // passes always take the first branch.
                if ((hash + hash) * 969 != rounds) {
                    hash ^= Integer.rotateLeft(hash, mix & 0x1F) + ((mix | hash) ^ mix & 0x234);
                } else {
                    mix += (y + hash) * 377;
                }
            } while (--rounds > 0);
            if ((mix + hash) * 171 != c) {
                mix = mix ^ (y + y) * 405 ^ (hash >> (y & 0x1F)) + (y - y);
            } else {
                mix = (y + c) * 435;
            }
            aux = (c + hash) * 263 + (y + hash) * 45;
            // The index is masked non-negative before % 10, and the weight comes from the aux just
            // computed.
            buckets[((Integer.rotateLeft(hash, 27) + aux ^ mix) & 0x7FFFFFFF) % 10] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int without loops: a two-bit mode picks one of three updates, then a single
     * combine returns the value.
     */
    public int mixInt(int x) {
        int mixed = state ^ x;
        int hash = Integer.reverseBytes(mixed) ^ 0x2A13B8C2;
        int t = 0x2A13B8C2 ^ (705935554 << (hash & 0x1F) ^ mixed * mixed);
        int current = state;
        int result = (t ^ t - current) + mixed - current * hash;
        // The low two bits of hash rotated by x's low five bits; modes 2 and 3 share the XOR
        // branch.
        int mode = Integer.rotateLeft(hash, x & 0x1F) & 3;
        if (mode != 0) {
            if (mode != 1) {
                result ^= mixed + result;
            } else {
                result += state + result;
            }
        } else {
            hash += result << (state & 0x1F) ^ ((result | hash) ^ result & 0x2F3);
        }
        // Read as (rotateLeft(result, 23) - hash) ^ mixed.
        return Integer.rotateLeft(result, 23) - hash ^ mixed;
    }

    /**
     * Mixes one int through two data-driven branches and returns a combination of aux, y and hash.
     */
    public int digestInt(int n) {
        int mixed = state ^ n;
        int bitCount = Integer.bitCount(mixed);
        int hash = 705935445;
        int aux = bitCount ^ 0x2A13B855;
        // Grouped as (mixed | aux) ^ (mixed & 0x84), compared signed against n.
        if (((mixed | aux) ^ mixed & 0x84) <= n) {
            mixed -= Integer.lowestOneBit(mixed) ^ 0x2A13B855 ^ mixed * aux;
            aux ^= Integer.reverseBytes(mixed) ^ mixed ^ Integer.rotateLeft(aux, 21);
        } else {
            int current = state;
            hash = 705935445 + (current * mixed ^ (aux ^ current));
        }
        int x = Integer.reverseBytes(mixed) ^ hash;
        int shift = n & 0x1F;
        int y = mixed - (x - Integer.rotateRight(hash, shift));
        // << binds before &, so mode is the low two bits of y after the shift; whenever state &
        // 0x1F is 2 or more those bits are zero and mode is 0, as with the initial state, where
        // state & 0x1F is 16.
        int mode = y << (state & 0x1F) & 3;
        if (mode != 0) {
            if (mode != 1) {
                hash -= Integer.rotateLeft(hash, shift);
            } else {
                aux ^= y * n + (n ^ hash);
            }
        } else {
            y = Integer.rotateLeft(y, shift) ^ hash - y;
        }
        return (Integer.highestOneBit(aux) ^ aux) - ((state | y) ^ y & 0x13D) ^ y
                ^ Integer.rotateLeft(hash + aux ^ hash, 7) ^ aux;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix of 0 to 1f.
     * The suffix comes from state carried across tokens, so repeats of one token can land under
     * different keys. Null tokens count under the empty text plus a suffix, and a null array gives
     * an empty map.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935753;
        int aux = reversed ^ 0x2A13B989;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // The hash comes from the untrimmed token, so " a" and "a" share a key prefix but feed
            // different values into the mix.
            int h = (t == null) ? 0 : t.hashCode();
            int x = mix + h;
            if (x > hash) {
                aux += ((mix | hash) ^ mix & 0x3E4) + (mix >> (state & 0x1F));
                mix -= (hash | hash) ^ hash & 0x33F ^ (Integer.highestOneBit(aux) ^ mix);
            } else {
                hash -= x;
            }
            int current = state;
            int y = hash + ((hash | current) ^ hash & 0x199);
            int z = y - (y << (current & 0x1F));
            int w = (z + z) * 565;
            hash = w - (aux + w - (current + mix) * 155);
            mix -= (aux << (mix & 0x1F)) - (h ^ hash);
            int count = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = hash + aux;
                if (u <= mix) {
                    mix -= u * 543 ^ mix - hash;
                } else {
                    mix = aux - mix ^ Integer.rotateRight(hash, aux & 0x1F);
                }
                rounds = next;
            }
            String token = tokens[i];
            // & 0x1F limits the suffix to 0..31, so toHexString returns one or two characters,
            // from 0 to 1f.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 9) + aux ^ mix) & 0x1F);
            // A key seen before gets its count raised by one; a new key starts at 1.
            Integer old = m.get(key);
            if (old != null) {
                count = 1 + old.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Same key and count contract as countTokens, with a shorter mixing chain per token.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935704;
        int aux = reversed ^ 0x2A13B958;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();
            int current = state;
            int x = hash + ((hash >> (current & 0x1F)) - (aux >> (h & 0x1F)));
            int y = x - (Integer.rotateRight(mix, current & 0x1F) - (x ^ mix));
            int z;
            // Signed product comparison; unless aux * mix is exactly 10, z comes from the token
            // hash times mix.
            if (aux * mix != 10) {
                z = h * mix;
                aux ^= (mix ^ z) - (Integer.highestOneBit(state) ^ z);
            } else {
                z = ((state | y) ^ y & 0x108) + Integer.rotateLeft(y, mix & 0x1F);
            }
            hash = (mix + mix) * 353 + z;
            mix ^= mix + hash;
            aux -= mix - hash + hash * hash;
            String token = tokens[i];
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 21) ^ mix ^ aux) & 0x1F);
            Integer old = m.get(key);
            int count = 1;
            if (old != null) {
                count = 1 + old.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Returns one output character per input character, for up to 64 characters, each in the range
     * 32 to 95.
     */
    public String encodeText(String s) {
        int mix = state;
        int reversedBytes = Integer.reverseBytes(mix);
        int hash = 705935609;
        int aux = reversedBytes ^ 0x2A13B8F9;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            t.charAt(i);
            int x = hash + mix;
            int y = hash * mix;
            for (int k = 0; k < 4; k++) {
                aux = hash * hash - y;
            }
            int z = mix * aux + x;
            mix = z ^ Integer.highestOneBit(z);
            hash ^= state * mix;
            // Read as ((rotateLeft(hash, 26) + aux) ^ mix) & 0x3F, shifted up by 32.
            sb.append((char) (((Integer.rotateLeft(hash, 26) + aux ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Running-total long array like mixLongs, but the packed word uses z for both halves' sources
     * and v drives several branches.
     */
    public long[] chainLongs(int[] values) {
        int mix = state;
        int hash = 0x2A13B69B ^ Integer.bitCount(mix);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = mix + hash;
            int shift = x & 0x1F;
            int mode = x << shift & 3;
            switch (mode) {
                case 0:
                case 2:
                    break;
                case 1:
                    hash -= (state | x) ^ x & 0x280;
                    break;
                case 3:
                    hash ^= hash << shift;
                    break;
                default:
                    hash += hash << shift;
            }
            // - binds before ^, so y is (x - hash) ^ rotateRight(hash, v & 0x1F).
            int y = x - hash ^ Integer.rotateRight(hash, v & 0x1F);
            int z;
            // Signed comparison of reverseBytes(v) ^ x with 24 chooses how z is formed.
            if ((Integer.reverseBytes(v) ^ x) > 24) {
                y += Integer.highestOneBit(state) ^ x;
                z = x ^ ((state | y) ^ y & 0x1F5);
            } else {
                z = x + v;
            }
            // v = 0 leaves hash unchanged, because hash * 0 is zero.
            hash ^= hash * v;
            mix = ((v | z) ^ z & 0x394) + Integer.rotateRight(y, y & 0x1F) + y;
            acc -= (long) (Integer.rotateLeft(z, 25) + hash ^ mix) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int through two fixed passes and three branch rounds; the loop ends only through
     * the return once rounds reaches zero.
     */
    public int shuffleInt(int x) {
        int mixed = state ^ x;
        int bitCount = Integer.bitCount(mixed);
        int hash = 705935831;
        int aux = bitCount ^ 0x2A13B9D7;
        int t = mixed ^ (Integer.rotateRight(705935831, state & 0x1F) ^ (aux ^ aux));
        int u = aux - (aux + 705935831) * 627;
        for (int k = 0; k < 2; k++) {
            t = t - ((state + 705935831) * 927 ^ (Integer.bitCount(x) ^ u)) + (u - state - (u >>> 23));
        }
        int w = u - (u * u + Integer.rotateLeft(705935831, x & 0x1F));
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(x * w ^ hash + (state + w), 15) ^ t ^ w;
            }
            // Grouped as (hash | t) ^ (hash & 0x34F), compared signed against t.
            if (((hash | t) ^ hash & 0x34F) > t) {
                w += t >> (w & 0x1F);
            } else {
                hash -= Integer.rotateLeft(hash, w & 0x1F) ^ t - hash;
            }
            rounds = next;
        }
    }

    /**
     * Folds a matrix into one packed long, reading at most 16 rows and 16 columns per row.
     */
    public long digestMatrix(int[][] m) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935035;
        int aux = reversed ^ 0x2A13B6BB;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            // Null rows are skipped and rows may differ in length, since each row is capped on its
            // own.
            if (row == null) continue;
            int rown = Math.min(row.length, 16);
            for (int j = 0; j < rown; j++) {
                // Columns are read from the capped end backwards; for a 20-element row, indices 15
                // down to 0.
                int v = m[i][rown - 1 - j];
                int x = mix - Integer.rotateLeft(mix, state & 0x1F) ^ Integer.rotateLeft(hash, aux & 0x1F);
                int shift = hash & 0x1F;
                if (Integer.rotateRight(hash, shift) != aux) {
                    aux -= Integer.rotateLeft(hash, shift) + Integer.rotateLeft(x, shift);
                } else {
                    hash ^= state * hash + ((x | x) ^ x & 0x2DF);
                }
                mix = x ^ aux >>> (aux & 0x1F);
                aux ^= (hash | hash) ^ hash & 0x3D ^ (aux + hash) * 841;
                // hash - hash cancels, so hash becomes rotateLeft(aux, v & 0x1F), and each cell
                // sets the rotation.
                hash = hash - hash + Integer.rotateLeft(aux, v & 0x1F);
            }
        }
        // Packs ((rotateLeft(hash, 11) - aux) ^ mix) above hash as unsigned; an empty or null
        // matrix returns the pack of the starting values.
        return (long) (Integer.rotateLeft(hash, 11) - aux ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 64 characters, read forward, to as many characters in 32..95, each depending on
     * that character and all before it.
     */
    public String encodeChars(String s) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int hash = 705934969;
        int aux = bitCount ^ 0x2A13B679;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int x = aux ^ (hash ^ c);
            int y = ((state | mix) ^ mix & 0x3E0) - (Integer.reverseBytes(c) ^ x);
            int rounds = 2;
            // Two passes; mix grows by (x + state) * 333 each time, and y folds in state twice.
            do {
                int current = state;
                mix += (x + current) * 333;
                y += (y ^ current) + (Integer.reverseBytes(current) ^ y);
            } while (--rounds > 0);
            hash = y - (Integer.rotateLeft(x, mix & 0x1F) ^ (x ^ y));
            aux = x ^ Integer.rotateLeft(hash, c & 0x1F);
            sb.append((char) (((Integer.rotateLeft(hash, 28) + aux ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|aux| + 1), where k is in 0..127; the divisor is at
     * least 1.
     */
    public double[] transformDoubles(double[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935572;
        int aux = reversed ^ 0x2A13B8D4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 2; k++) {
                hash -= (aux + hash) * 291;
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The single round shifts mix by the low five bits of the double's bits, and next
                // is 0 here, so reverseBytes(next) adds nothing beyond mix.
                aux = mix << (bits & 0x1F);
                hash += Integer.reverseBytes(next) ^ mix;
                rounds = next;
            }
            int x = hash ^ mix - bits;
            // aux += aux + aux triples aux modulo 2^32.
            aux += aux + aux;
            mix += (aux + aux) * 925;
            hash = x + state + mix * mix;
            out[i] = values[i] * (((Integer.rotateLeft(hash, 25) - aux ^ mix) & 0x7F) + 1.0) / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Running-total long array whose per-step branch comes from a two-bit mode of reverse(state) ^
     * hash.
     */
    public long[] rollingLongs(int[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935766;
        int aux = reversed ^ 0x2A13B996;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mode = (Integer.reverse(state) ^ hash) & 3;
            int x;
            if (mode != 0) {
                if (mode != 1) {
                    // mix ^= mix ^ v leaves mix equal to v.
                    mix ^= mix ^ v;
                } else {
                    x = hash * aux + (hash + mix);
                    hash ^= x;
                }
            } else {
                x = Integer.highestOneBit(aux) ^ aux;
                hash ^= x;
            }
            int y;
            // Compares against the element itself; the branch runs unless lowestOneBit(state) ^
            // hash equals v.
            if ((Integer.lowestOneBit(state) ^ hash) != v) {
                mix = (mix << (state & 0x1F)) + (aux << (mix & 0x1F));
                y = hash >> (hash & 0x1F);
            } else {
                y = hash - ((hash ^ mix) - (hash + mix) * 249);
            }
            int current = state;
            // Grouped as (mix - mix * current) ^ (y << (current & 0x1F)).
            mix = mix - mix * current ^ y << (current & 0x1F);
            hash = Integer.rotateRight(y, aux & 0x1F);
            acc -= (long) (Integer.rotateLeft(hash, 28) + aux ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one derived int per element (at most 32), unsorted and in input order.
     */
    public int[] transformInts(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int hash = 705935165;
        int aux = bitCount ^ 0x2A13B73D;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Grouped as mix ^ ((mix >>> (mix & 0x1F)) + (mix ^ (mix & 0xA6))).
            int x = mix ^ (mix >>> (mix & 0x1F)) + ((mix | mix) ^ mix & 0xA6);
            int rounds = 3;
            int mode = (hash ^ x) & 3;
            int y;
            if (mode != 0) {
                if (mode == 1) {
                    hash += Integer.rotateLeft(hash, hash & 0x1F) + Integer.rotateRight(aux, aux & 0x1F);
                } else if (mode != 2) {
                    // Arithmetic right shift by v's low five bits, so a negative hash stays
                    // negative.
                    hash >>= v & 0x1F;
                } else {
                    y = (hash + aux) * 459 + ((aux | aux) ^ aux & 0x1C0);
                    aux ^= y;
                }
            } else {
                y = aux + aux ^ (x + x) * 489;
                aux ^= y;
            }
            do {
                // x ^= x zeroes x, so each round subtracts hash - state + ((0 | rounds) ^ 0) from
                // aux and the line after the loop XORs hash with aux.
                x ^= x;
                aux -= hash - state + ((x | rounds) ^ x & 0x222);
            } while (--rounds > 0);
            hash ^= x + aux - x * hash;
            int z = v * hash;
            mix = z - (z >>> (aux & 0x1F));
            out[i] = Integer.rotateLeft(hash, 14) - aux ^ mix;
        }
        return out;
    }

    /**
     * Combines two ints into one. Both enter through y ^ x ^ state and x alone through its bit
     * count, so swapping the arguments can change the result.
     */
    public int combine(int x, int y) {
        int mixed = y ^ x ^ state;
        int bitCount = Integer.bitCount(mixed);
        int hash = 705935633;
        int aux = bitCount ^ 0x2A13B911;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((aux ^ next) >= next) {
                hash -= mixed << (mixed & 0x1F);
            } else {
                // Arithmetic shift by next, which is 2, 1 and then 0.
                hash >>= next & 0x1F;
            }
            rounds = next;
        }
        int t = mixed ^ aux >>> (hash & 0x1F);
        int u = aux ^ t - t - (aux ^ aux);
        int w = t + ((Integer.bitCount(x) ^ t) - (t + t));
        return u ^ w ^ state + w ^ u ^ (w ^ Integer.rotateLeft(hash ^ aux * aux, 8));
    }

    /**
     * Derives two positive longs from x and y, runs Euclid's algorithm on them and XORs the
     * greatest common divisor with an int mix of the derived values.
     */
    public long combineLong(int x, int y) {
        int mixed = x ^ y ^ state;
        int aux = Integer.bitCount(mixed) ^ 0x2A13B6E4;
        int hash = 705935076 + (aux + 705935076) * 801;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (aux >> (aux & 0x1F) < 25) {
                hash -= aux - aux + (aux >> (hash & 0x1F));
            } else {
                aux ^= ((mixed | next) ^ mixed & 0x31F) + (state ^ mixed);
            }
            rounds = next;
        }
        int t = hash + x;
        int u = hash + (state + hash ^ t << (x & 0x1F));
        int w = aux ^ t * t;
        int z = t - (Integer.highestOneBit(x) ^ u);
        // Math.abs on the long keeps Integer.MIN_VALUE positive (2147483648), and adding (z &
        // 0xFF) + 1 makes both operands at least 1, so the first step never divides by zero.
        long first = Math.abs((long) x) + (z & 0xFF) + 1L;
        long second = Math.abs((long) y) + (u & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Trace with first 12 and second 8: the pairs go 8 and 4, then 4 and 0, then first
                // becomes 0 and prev 4 is returned. The int term is sign-extended to long before
                // the XOR.
                return prev ^ (z ^ Integer.rotateLeft(u, 29) + w);
            }
            second = prev % first;
        }
    }

    /**
     * Produces min(64, max(0, seed)) packed longs; each step starts from lowestOneBit(i) and two
     * rounds of conditional mixing.
     */
    public List<Long> expandLongs(int seed) {
        int mixed = state ^ seed;
        int hash = 0x2A13B877 ^ Integer.reverse(mixed);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // lowestOneBit(0) is 0, and i = 12 gives 4.
            int t = Integer.lowestOneBit(i) ^ hash;
            int u = mixed - (hash ^ mixed);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // bitCount(next) is 1 on the first round and 0 on the second, XORed with hash and
                // compared with u.
                if ((Integer.bitCount(next) ^ hash) == u) {
                    hash += u * i - Integer.rotateLeft(t, hash & 0x1F);
                } else {
                    t = hash >> (hash & 0x1F);
                }
                rounds = next;
            }
            mixed = u + (u - u ^ (hash ^ i));
            for (int k = 0; k < 2; k++) {
                t += Integer.rotateLeft(mixed, i & 0x1F) - ((t | hash) ^ t & 0x2C);
                hash += (hash | hash) ^ hash & 0x17B ^ Integer.rotateRight(hash, hash & 0x1F);
            }
            // Packs (rotateLeft(t, 10) ^ mixed ^ hash) above t taken as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 10) ^ mixed ^ hash) << 32 ^ t & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read in reverse, into 16 buckets with weights of 1 to 4.
     */
    public int[] histogram16(String s) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int hash = 705935103;
        int aux = bitCount ^ 0x2A13B6FF;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            hash ^= mix ^ c ^ state * hash;
            Integer.lowestOneBit(c);
            mix = aux >> (hash & 0x1F);
            for (int k = 0; k < 4; k++) {
                // Four passes compare hash rotated right by 0 to 3 with 17; otherwise mix is
                // updated as (aux * mix) ^ (aux + mix) added to itself.
                if (Integer.rotateRight(hash, k & 0x1F) == 17) {
                    aux = aux - aux ^ (hash ^ hash);
                } else {
                    mix += aux * mix ^ aux + mix;
                }
            }
            buckets[((Integer.rotateLeft(hash, 23) + aux ^ mix) & 0x7FFFFFFF) % 16] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Running-total long array like mixLongs, where each element enters hash through aux - v at
     * the start of the step.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935335;
        int aux = reversed ^ 0x2A13B7E7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = state;
            hash = ((mix ^ Integer.bitCount(current)) - (state + aux) * 971 ^ (hash ^ hash - current)) + (aux - v);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Unless state ^ aux is exactly 28, each of the three rounds adds (aux + aux) *
                // 561 to hash.
                if ((state ^ aux) != 28) {
                    hash += (aux + aux) * 561;
                }
                rounds = next;
            }
            mix = aux - hash;
            // Signed and wrapping: mix = Integer.MIN_VALUE gives Integer.MAX_VALUE > 1, so it
            // takes this branch, while mix values 0, 1 and 2 do not.
            if (mix - 1 > 1) {
                mix = v + aux - (mix & 0x321 ^ (state | mix));
            } else {
                aux += hash >>> (aux & 0x1F) ^ (aux + hash) * 723;
            }
            acc -= (long) (Integer.rotateLeft(hash, 17) ^ mix ^ aux) << 32 ^ hash & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read in reverse, into 15 buckets; unlike the other histograms,
     * the weight (hash & 3) + 1 comes from hash.
     */
    public int[] histogram15(String s) {
        int mix = state;
        int hash = Integer.reverseBytes(mix) ^ 0x2A13B770;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            // * binds before &, so mode is the low two bits of (hash + 705935216) * 83.
            int mode = (hash + 705935216) * 83 & 3;
            switch (mode) {
                case 0:
                    hash += Integer.rotateRight(hash, mix & 0x1F);
                    break;
                case 1:
                    mix ^= Integer.rotateLeft(hash, hash & 0x1F) ^ (mix ^ hash);
                    break;
                case 2:
                    hash -= c;
                    break;
                default:
                    mix -= state + hash;
            }
            int x = mix + mix * hash;
            int current = state;
            hash ^= (x + current) * 343;
            mix = (c + hash) * 593 - (current + 705935216) * 605;
            // Grouped as ((rotateLeft(705935216, 21) - hash) ^ mix), masked non-negative so % 15
            // gives 0..14.
            buckets[((Integer.rotateLeft(705935216, 21) - hash ^ mix) & 0x7FFFFFFF) % 15] += (hash & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with a single four-way switch on a mode built from state, then one combine
     * with x.
     */
    public int mixTail(int x) {
        int mixed = state ^ x;
        Integer.reverseBytes(mixed);
        int current = state;
        int t = 970856720 - (mixed + current);
        int aux = 0x2A13B95C ^ current;
        int u = t - current - (aux + current);
        // Low two bits of (aux + state) * 923; aux starts from state alone, so the mode depends
        // only on state.
        int mode = (aux + current) * 923 & 3;
        switch (mode) {
            case 0:
                aux ^= (t + aux) * 789;
                break;
            case 1:
                u ^= aux * u;
                break;
            case 2:
                aux -= t >>> (current & 0x1F);
                break;
            case 3:
                u += (u ^ u) - Integer.rotateLeft(aux, t & 0x1F);
                break;
            default:
                aux += current * aux;
        }
        int w = (u + t) * 737 - t * t ^ u;
        // Grouped as rotateLeft(w + ((x + aux) ^ (w ^ aux)), 5) ^ aux ^ t.
        return Integer.rotateLeft(w + (x + aux ^ (w ^ aux)), 5) ^ aux ^ t;
    }

    /**
     * Counts up to 64 characters, read forward, into 12 buckets with weights of 1 to 4.
     */
    public int[] histogram12(String s) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935410;
        int aux = reversed ^ 0x2A13B832;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int x = hash - (Integer.rotateLeft(hash, state & 0x1F) + (Integer.lowestOneBit(c) ^ aux));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int y = mix + (Integer.lowestOneBit(aux) ^ aux);
                // Two rounds with next = 1 and then 0, each rebuilding mix from y and x.
                mix = y - (x + next + (x + y) * 863);
                rounds = next;
            }
            hash = x ^ (mix ^ c ^ Integer.rotateLeft(mix, x & 0x1F));
            // 0x48 has bits 0 and 1 clear, so mode reduces to (aux | mix) & 3.
            int mode = ((aux | mix) ^ aux & 0x48) & 3;
            switch (mode) {
                case 0:
                    aux ^= hash + aux;
                    break;
                case 1:
                    mix -= state ^ hash;
                    break;
                case 2:
                    hash += Integer.bitCount(c) ^ hash ^ mix - c;
                    break;
                default:
                    aux += hash * mix - (state ^ mix);
            }
            // Applied after the switch in every case, so aux always absorbs the final hash and mix
            // before the bucket is chosen.
            aux += hash + mix;
            buckets[((Integer.rotateLeft(hash, 10) + aux ^ mix) & 0x7FFFFFFF) % 12] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same contract as sortInts (derive at most 32 values, then insertion sort them), with a
     * different derivation per element.
     */
    public int[] sortedInts(int[] values, boolean descending) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int hash = 705935528;
        int aux = bitCount ^ 0x2A13B8A8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 4; k++) {
                // Four signed comparisons of aux shifted by hash's low five bits against hash.
                if (aux << (hash & 0x1F) > hash) {
                    aux -= (mix ^ hash) - (hash - mix);
                } else {
                    hash += aux * hash;
                }
            }
            mix ^= aux << (aux & 0x1F);
            // mix - mix is zero, so this branch runs exactly when v is zero or negative.
            if (mix - mix >= v) {
                hash -= Integer.highestOneBit(v) ^ aux;
                aux += hash - aux + (aux + v);
            } else {
                mix -= hash * hash;
            }
            Integer.rotateRight(hash, v & 0x1F);
            int current = state;
            int x = mix - current + (aux + mix) * 725;
            hash = x - ((current | mix) ^ mix & 0x22C ^ aux * x);
            // Read as (rotateLeft(hash, 5) - aux) ^ mix.
            out[i] = Integer.rotateLeft(hash, 5) - aux ^ mix;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts up to 64 characters into 4 buckets; the bucket and weight come from the mixed locals,
     * and each character adds 1 to 4.
     */
    public int[] histogram4(String s) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int hash = 705935151;
        int aux = bitCount ^ 0x2A13B72F;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            t.charAt(i);
            int shift = mix & 0x1F;
            int x = aux - ((mix << shift) - Integer.rotateRight(mix, shift));
            hash = (hash << (hash & 0x1F)) + ((hash | x) ^ hash & 0x3E2);
            int y = x ^ hash - state;
            aux = y - (hash * mix + (hash - y));
            for (int k = 0; k < 2; k++) {
                // The ternary picks zero when aux shifted left by hash's low five bits is at most
                // aux (signed); otherwise it subtracts ((aux | hash) ^ (aux & 0x2F6)) - (state +
                // mix).
                mix -= aux << (hash & 0x1F) <= aux ? aux - aux : ((aux | hash) ^ aux & 0x2F6) - (state + mix);
            }
            int[] pair = {Integer.highestOneBit(state) ^ hash, Integer.rotateRight(mix, state & 0x1F)};
            for (int k = 0; k < 2; k++) {
                // The second pass overwrites the first, so mix ends as lowestOneBit(pair[1]) ^
                // hash.
                mix = Integer.lowestOneBit(pair[k]) ^ hash;
            }
            buckets[((Integer.rotateLeft(hash, 23) ^ mix ^ aux) & 0x7FFFFFFF) % 4] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int per element (at most 32), then selection-sorts the derived values in place.
     */
    public int[] selectSort(int[] values, boolean descending) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int hash = 705935106;
        int aux = bitCount ^ 0x2A13B702;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.bitCount(v);
            for (int k = 0; k < 4; k++) {
                mix = (hash + hash) * 541;
            }
            int x = hash * aux ^ (aux ^ v);
            aux -= x + aux;
            hash = (x ^ ((x | v) ^ x & 0x8E ^ x >>> (x & 0x1F))) - (Integer.lowestOneBit(v) ^ mix);
            out[i] = Integer.rotateLeft(hash, 10) - aux ^ mix;
        }
        // Selection sort in the requested order
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the first occurrence of the extreme value; the swap can
                // move equal values past each other, so the order among equal values is not kept.
                if ((descending ? (out[j] > out[idx]) : (out[j] < out[idx]))) idx = j;
            }
            int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
        }
        return out;
    }

    /**
     * Same key and count contract as countTokens: the trimmed token plus a hex suffix of 0 to 1f,
     * with counts summed per key.
     */
    public Map<String, Integer> countTrimmedCodes(String[] tokens) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int hash = 705935790;
        int aux = reversed ^ 0x2A13B9AE;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();
            for (int k = 0; k < 3; k++) {
                if (aux + hash > mix) {
                    aux ^= aux - hash;
                } else {
                    hash += Integer.rotateLeft(mix, k & 0x1F);
                }
            }
            mix += hash ^ h ^ mix * aux;
            int x = aux ^ mix * h - (mix + h) * 69;
            aux = Integer.rotateLeft(x, x & 0x1F);
            // Mode 0 changes nothing, mode 1 shifts parts of hash and mix into mix, and modes 2
            // and 3 update aux.
            int mode = Integer.rotateLeft(aux, aux & 0x1F) & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    aux ^= hash + aux - (mix ^ h);
                } else {
                    int current = state;
                    mix ^= (hash >>> (current & 0x1F)) + (mix >>> (current & 0x1F));
                }
            }
            // Grouped as (lowestOneBit(state) ^ aux) - ((h | aux) ^ (aux & 0x182)).
            hash = (Integer.lowestOneBit(state) ^ aux) - ((h | aux) ^ aux & 0x182);
            String token = tokens[i];
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 17) - aux ^ mix) & 0x1F);
            Integer old = m.get(key);
            if (old != null) {
                count = 1 + old.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Produces min(64, max(0, seed)) packed longs; the index i enters only through u.
     */
    public List<Long> expandLongsAlt(int seed) {
        int mixed = state ^ seed;
        int reversedBytes = Integer.reverseBytes(mixed);
        int hash = 705935530;
        int aux = reversedBytes ^ 0x2A13B8AA;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds; when the rotated mixed equals hash, hash moves, otherwise mixed is
                // folded with hash, state and next.
                if (Integer.rotateLeft(mixed, state & 0x1F) == hash) {
                    hash += Integer.reverseBytes(state) ^ mixed;
                } else {
                    mixed ^= hash - state - mixed * next;
                }
                rounds = next;
            }
            int t = mixed - (aux + aux) * 235;
            if (aux * hash >= 0) {
                Integer.rotateRight(aux, state & 0x1F);
            }
            int u = t + i - (hash - t);
            aux = u + (u + hash) * 337;
            mixed = t ^ state + hash;
            // Packs ((rotateLeft(hash, 27) - aux) ^ mixed) above hash taken as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 27) - aux ^ mixed) << 32 ^ hash & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seed)) longs. The low 32 bits of each come from the fixed constant,
     * so every element shares that low word and only the high word varies.
     */
    public List<Long> expandConstants(int seed) {
        int mixed = state ^ seed;
        Integer.reverse(mixed);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int t = Integer.bitCount(mixed) ^ mixed;
            int u = mixed + ((t >>> (mixed & 0x1F)) + (mixed >>> (state & 0x1F)));
            int rounds = 4;
            do {
                // Four signed comparisons; either u is rescaled with state or t is reset to state
                // + u.
                if ((t + 705935480) * 17 > u) {
                    u = (u + state) * 363;
                } else {
                    t = state + u;
                }
            } while (--rounds > 0);
            mixed = t * 705935480;
            // Grouped as (mixed ^ (rotateLeft(705935480, 12) + t)) shifted into the high word.
            out.add(Long.valueOf((long) (mixed ^ Integer.rotateLeft(705935480, 12) + t) << 32 ^ 705935480 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Chunks the reversed first 64 characters, closing a chunk when bits 0 and 2 of the derived
     * value are both zero.
     */
    public List<String> splitByMask(String s) {
        int bitCount = Integer.bitCount(state);
        int hash = 705935191;
        int aux = bitCount ^ 0x2A13B757;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int x = (hash + aux) * 473 ^ (state ^ hash);
            hash = (x + aux) * 473;
            for (int k = 0; k < 4; k++) {
                aux ^= (hash ^ hash) + (Integer.lowestOneBit(c) ^ x);
                // x -= x + x negates x, so after four passes x has its value from the start of the
                // loop, and aux is XORed with terms built from alternating signs of x.
                x -= x + x;
            }
            aux += Integer.highestOneBit(c) ^ x ^ hash * x;
            sb.append(c);
            // & 5 tests bits 0 and 2 together; a chunk closes only when both are clear.
            if (((x ^ Integer.rotateLeft(hash, 16) ^ aux) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Adds any trailing characters as a final chunk, so the joined chunks equal the reversed
        // prefix.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }
}
