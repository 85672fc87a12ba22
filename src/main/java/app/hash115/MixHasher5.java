/*
 * Holds a set of independent, deterministic mixing routines that turn arrays, strings, token
 * lists, maps and integer pairs into scrambled numbers, strings, tallies or chunk lists. Each
 * routine reads the public mutable seed, copies it into local state (often named s, acc, mark or
 * mix), and then drives that state through wrapping int operations such as rotate, reverse, xor,
 * add and multiply, one input element at a time. No method writes seed, so the results depend on
 * the arguments and on seed's value at call time, plus the external mixer used by mixViaHelper.
 * Inputs are capped: most arrays at 32 elements, grids at 16 rows by 16 columns, strings at 64
 * characters and generated lists at 64 items. A null input is processed as empty.
 */
package app.hash115;

import app.hash105.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-algorithm hashing and mixing helper (arrays, tokens, and simple sequences).
 */
public final class MixHasher5 {
    /**
     * Set once by the no-arg constructor and never changed. hashString's parameter and
     * generateLongSeq's local variable with the same name shadow this field inside those methods.
     */
    public final long salt;
    /**
     * Shared starting state for every routine. It is public and not final, so assigning it between
     * calls changes all later outputs. Many shift and rotate amounts are taken as seed & 0x1F,
     * which keeps them in 0..31.
     */
    public int seed = 815337;

    /**
     * The only constructor. It fixes salt and leaves seed at its field initializer value.
     */
    public MixHasher5() {
        salt = 933064864L;
    }

    /**
     * Returns a new array with at most 32 entries. Each output is the input multiplied by a
     * state-derived factor in 1..128 and divided by |acc| + 1, and acc advances once per element.
     */
    public double[] scaleDoubles(double[] vals) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x379d745e;
        // A null input yields an empty array, and a 40-element input yields 32 outputs, so vals[i]
        // is only read for indexes that exist.
        double[] out = new double[(vals == null) ? 0 : Math.min(vals.length, 32)];
        int i = 0;
        int mark = 933065822;
        while (i < out.length) {
            Double.doubleToLongBits(vals[i]);
            int low = Integer.lowestOneBit(mark) ^ s;
            acc = ((acc ^ low) - (low + low) ^ s - s) + (s * s + (seed + s) * 913);
            for (int r = 0; r < 3; ++r) {
                s -= Integer.rotateRight(low, acc & 0x1F);
                low -= low + acc;
            }
            mark = low ^ acc >> (s & 0x1F);
            // Masking with 0x7F gives 0..127, and adding 1.0 moves the factor into 1..128, so it
            // is never zero.
            double scale = ((Integer.rotateLeft(mark, 4) + acc ^ s) & 0x7F) + 1.0;
            // acc is cast to double before Math.abs so that Integer.MIN_VALUE becomes 2147483648.0
            // rather than staying negative. The denominator is therefore at least 1.0 and never
            // zero. NaN or infinite inputs carry through to the output.
            out[i] = vals[i] * scale / (Math.abs((double) acc) + 1.0);
            ++i;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix
     * derived from the evolving state. Entries are visited in the input map's iteration order, so
     * the suffixes depend on that order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x379d721b;
        int keyMark = 933065243;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result before any state is touched. A null prefix is treated
        // as the empty string.
        if (in == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value is converted the
            // same way when it is stored.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            for (int i = 0; i < 3; ++i) {
                int t = keyMark & 0xD8 ^ (seed | keyMark);
                keyMark = t - (acc ^ t);
            }
            int mix = acc ^ (s >>> (s & 0x1F) ^ (keyMark ^ keyMark));
            int cur = seed;
            keyMark -= (keyMark | cur) ^ keyMark & 0xE ^ mix - keyMark;
            if (s - cur != mix) {
                s ^= Integer.rotateRight(keyMark, mix & 0x1F) + Integer.rotateRight(mix, keyHash & 0x1F);
            } else {
                keyMark -= keyMark * s;
            }
            acc = mix + mix * mix;
            // The suffix is the full 32-bit word in unsigned hex without leading zeros, so it has
            // 1 to 8 digits: for example 255 gives "ff" and -1 gives "ffffffff".
            String hashed = Integer.toHexString(Integer.rotateLeft(keyMark, 20) ^ s ^ acc);
            // If two entries produce the same output key, the later put replaces the earlier value
            // and keeps the first insertion position.
            out.put(pfx + key + hashed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one printable character per input character, for the first 64 characters in order.
     * The state s, mark and acc carries forward, so each output character depends on all earlier
     * ones.
     */
    public String scrambleString(String input) {
        int s = seed;
        int acc = Integer.reverseBytes(s) ^ 0x379d72d5;
        String text = (input == null) ? "" : input;
        // Input beyond 64 characters is ignored, so the output length is min(length, 64), and a
        // null input returns "".
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mark = 933065429;
        for (int i = 0; i < len; ++i) {
            char c = text.charAt(i);
            int t = mark - (acc * s + Integer.rotateLeft(acc, mark & 0x1F));
            for (int r = 0; r < 3; ++r) {
                if (s << (seed & 0x1F) <= s) {
                    t -= Integer.rotateRight(acc, s & 0x1F);
                } else {
                    s += acc - acc;
                }
            }
            int shift = c & 0x1F;
            int v = t ^ (s << shift ^ s + s);
            s -= v >>> shift;
            mark = v + (seed + v) * 81;
            for (int r = 2; r > 0; --r) {
                int next = r - 1;
                if (seed + s == acc) {
                    s = mark + mark - (s + acc) * 863;
                } else {
                    mark += Integer.rotateRight(acc, next & 0x1F);
                }
            }
            // The mixed word is reduced to 0..63 and offset by 32, which gives characters from
            // space (32) to underscore (95). For example, a masked value of 33 becomes 'A' (65).
            sb.append((char) (((Integer.rotateLeft(mark, 31) - acc ^ s) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans up to 32 elements and returns the position of the last element whose derived probe
     * equals target, or -1. The probe comes from the running state and not from arr[i] alone, so
     * an element equal to target does not by itself produce a match.
     */
    public int findIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int mix = Integer.bitCount(acc) ^ 0x379d7257;
        int mark = 933065303;
        // A null or empty array skips the loop, so the method returns -1.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; ++i) {
            int t = arr[i];
            acc = acc - (Integer.reverseBytes(acc) ^ mark) ^ t;
            int mixed = mark ^ (Integer.reverse(mark) ^ acc ^ mark >> (mix & 0x1F));
            int s = seed;
            int step;
            if (acc >> (s & 0x1F) >= 5) {
                step = mixed ^ (t * mixed ^ mix + mixed);
                acc ^= (s + step) * 981;
            } else {
                step = mixed ^ mix * mix;
            }
            mark = step - (step ^ mix);
            int probe = Integer.rotateLeft(mark, 28) ^ acc ^ mix;
            // idx is overwritten on every hit rather than returned at once, so later matches win,
            // and all capped elements are always mixed.
            if (probe == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds up to 16×16 grid cells into one long. Rows are taken top to bottom, each row is read
     * from its last capped column to its first, and null rows are skipped without changing the
     * state.
     */
    public long hashGrid(int[][] rows) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x379d746c;
        int rCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        int mark = 933065836;
        for (int r = 0; r < rCount; ++r) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int cCount = Math.min(row.length, 16);
            for (int c = 0; c < cCount; ++c) {
                // cCount limits the read to the first 16 columns, and the index runs backwards. A
                // 20-column row is read at indexes 15 down to 0, and indexes 16 to 19 are never
                // read.
                int v = rows[r][cCount - 1 - c];
                int cur = seed;
                int t = mark - (acc - cur);
                s ^= acc - v;
                mark = t - (t << (cur & 0x1F));
                Integer.rotateRight(mark, s & 0x1F);
                for (int k = 0; k < 3; ++k) {
                    s = Integer.highestOneBit(s) ^ mark ^ ((acc | mark) ^ acc & 0x32A);
                }
                acc -= v ^ acc;
            }
        }
        // Precedence gives ((rotl(mark,15) + acc) ^ s) << 32, xored with mark & 0xFFFFFFFFL. The
        // mask stops a negative mark from sign-extending: with mark = -1 and no mask, the xor
        // would also invert every high-word bit.
        return (long) (Integer.rotateLeft(mark, 15) + acc ^ s) << 32 ^ mark & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 64 characters, read from the last processed character back to the first. The
     * parameter salt shadows the field and is xored with seed to form the starting acc.
     */
    public int hashString(String input, int salt) {
        int acc = salt ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x379d721b;
        int mark = 933065243;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; ++i) {
            // Reads the characters at len-1 down to 0, so for a 70-character string positions 63
            // to 0 are mixed and 64 to 69 never are.
            char c = text.charAt(len - 1 - i);
            // Two low bits of mark pick the update. Value 0 uses the shifted-mark branch, value 1
            // multiplies mix by the character, and values 2 and 3 share the last branch.
            int op = (Integer.reverseBytes(mark) ^ mark) & 3;
            if (op == 0) {
                acc ^= (mark << (c & 0x1F)) + (mix - mark);
            } else if (op == 1) {
                mix -= mix * c;
            } else {
                mark -= acc - acc ^ mark * mark;
            }
            int shift = acc & 0x1F;
            int t = mark >> shift ^ (seed + mix) * 593;
            int u = t + (c + mix + mix * t) ^ mix << shift;
            mark = u ^ (Integer.bitCount(acc) ^ mix) + (mix >> (u & 0x1F));
            for (int r = 0; r < 1; ++r) {
                int rot = acc & 0x1F;
                mark = Integer.rotateLeft(mark, rot) - (acc >>> rot);
                acc += Integer.reverse(acc) ^ mix;
            }
        }
        // Combines the three state words into the int result. An empty or null input returns a
        // value that depends only on salt and seed.
        return Integer.rotateLeft(mark, 23) ^ acc ^ mix;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a one- or two-digit hex suffix from
     * the state. Equal tokens are counted together only when their suffixes also match.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x379d73db;
        int mark = 933065691;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; ++i) {
            String token = tokens[i];
            // A null token hashes as 0 and is keyed as the empty string plus its suffix.
            int h = (token == null) ? 0 : token.hashCode();
            int shift = h & 0x1F;
            int t = s - Integer.rotateRight(mark, shift);
            if ((Integer.highestOneBit(mark) ^ t) < t) {
                acc = (mark + t) * 59 + (mark ^ h);
            } else {
                t ^= (mark ^ mark) - (mark - t);
            }
            int[] words = new int[]{Integer.rotateLeft(mark, shift), Integer.bitCount(h) ^ mark, (mark | t) ^ mark & 0xD0,
                    (seed | acc) ^ acc & 0x388};
            for (int computed : words) {
                mark -= (t >>> (t & 0x1F)) + (Integer.reverse(computed) ^ t);
            }
            int u = t + (mark << (acc & 0x1F) ^ (Integer.lowestOneBit(h) ^ t));
            acc += (seed + acc) * 329;
            s = u * h + acc * acc;
            String safe = (token == null) ? "" : token.trim();
            // The & 0x1F mask limits the suffix to 0..31, which prints as "0" to "f" or "10" to
            // "1f".
            String key = safe + Integer.toHexString((Integer.rotateLeft(mark, 20) + acc ^ s) & 0x1F);
            // Adds 1 to an existing count or starts at 1. LinkedHashMap keeps the order in which
            // keys were first seen, and a repeated put does not move a key.
            counts.put(key, (counts.containsKey(key) ? counts.get(key) : 0) + 1);
        }
        return counts;
    }

    /**
     * Scans up to 32 elements and returns the last index whose state-derived value gathered equals
     * target, or -1 when there is none or the array is null or empty.
     */
    public int locateIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int mix = Integer.reverseBytes(acc) ^ 0x379d727b;
        int mark = 933065339;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; ++i) {
            int t = arr[i];
            int lane = mix ^ (Integer.rotateLeft(mix, mix & 0x1F) ^ acc - t);
            int op = (lane ^ lane) & 3;
            if (op == 0) {
                acc += mark + t;
            } else if (op == 1) {
                lane ^= Integer.rotateLeft(acc, mark & 0x1F) - (Integer.highestOneBit(lane) ^ mark);
            } else if (op == 2) {
                lane += mark - acc;
            } else {
                acc ^= (mark ^ lane) - (acc + mark);
            }
            int s = seed;
            int u = (lane ^ (acc ^ s)) + acc;
            mark -= s ^ acc;
            mix = u - ((acc >> (acc & 0x1F)) + (u >> (t & 0x1F)));
            if (Integer.rotateLeft(acc, mix & 0x1F) > mark) {
                int w = mix ^ mark >>> (seed & 0x1F);
                mix = (Integer.highestOneBit(mark) ^ mark) + (w >> (seed & 0x1F));
            } else {
                mark = mix + mix;
            }
            int gathered = Integer.rotateLeft(mark, 23) + mix ^ acc;
            // Every element is still mixed after a hit, because found is overwritten and the loop
            // is not exited early.
            if (gathered == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Encodes up to 64 characters in reverse order into printable characters in the range 32..95,
     * one per input character.
     */
    public String encodeChars(String input) {
        int s = seed;
        Integer.reverse(s);
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mark = 933065331;
        for (int i = 0; i < len; ++i) {
            // Characters are taken from len-1 down to 0, so the first output character comes from
            // the last processed input character.
            char c = text.charAt(len - 1 - i);
            int rot = Integer.rotateRight(s, c & 0x1F);
            int[] shifts = new int[]{Integer.bitCount(seed) ^ rot, Integer.rotateLeft(rot, mark & 0x1F)};
            for (int r = 0; r < shifts.length; ++r) {
                mark = (mark & 0x61 ^ (mark | mark)) + Integer.rotateRight(mark, shifts[r] & 0x1F);
            }
            s += rot * s;
            mark = rot - mark;
            for (int r = 0; r < 4; ++r) {
                mark -= seed;
                s -= (mark + r) * 177 ^ ((mark | mark) ^ mark & 0x2FE);
            }
            int mix = s ^ Integer.rotateLeft(mark, 23) - rot;
            // Same 0..63 plus 32 mapping as the other encoders: a low-six-bit value of 0 gives a
            // space.
            sb.append((char) ((mix & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with seed into one int. All arithmetic wraps modulo 2^32, so the result is
     * defined for every a and b, including Integer.MIN_VALUE.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int mark = Integer.reverse(acc) ^ 0x379d73cb;
        int base = acc - (933065675 - a - (mark >>> 11));
        int val = base ^ base;
        for (int i = 0; i < 3; ++i) {
            int x = mark ^ base;
            if (x != i) {
                val -= seed * base;
            } else {
                mark -= x;
            }
        }
        int tail = val - seed;
        int mixed = (base + val) * 929 ^ mark ^ (Integer.highestOneBit(val) ^ tail);
        return Integer.rotateLeft(val, 23) - mixed ^ tail;
    }

    /**
     * Grid fold in which each row is read left to right, up to 16 rows and 16 columns, and null
     * rows are skipped. The result is packed the same way as hashGrid, with a 28-bit rotation.
     */
    public long hashGridRows(int[][] rows) {
        int s = seed;
        int acc = Integer.reverseBytes(s) ^ 0x379d72e9;
        int rCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        int mark = 933065449;
        for (int r = 0; r < rCount; ++r) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int cCount = Math.min(row.length, 16);
            for (int c = 0; c < cCount; ++c) {
                // rows[r] is the same array as row, read at ascending column indexes.
                int v = rows[r][c];
                acc += ((s | s) ^ s & 0x15B) - (mark + mark);
                Integer.rotateRight(mark, v & 0x1F);
                Integer.bitCount(mark);
                for (int k = 0; k < 3; ++k) {
                    acc ^= s << (seed & 0x1F);
                }
                int t = mark + v * acc;
                mark = t - (t - t);
            }
        }
        // The high 32 bits come from ((rotl(mark,28) + acc) ^ s), and the low 32 bits are mark as
        // an unsigned value.
        return (long) (Integer.rotateLeft(mark, 28) + acc ^ s) << 32 ^ mark & 0xFFFFFFFFL;
    }

    /**
     * Tallies up to 32 keys under the trimmed text plus a 0..1f hex suffix. State carries across
     * entries, so the same text at different positions may be counted under different keys.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x379d72e3;
        int mark = 933065443;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; ++i) {
            String entry = keys[i];
            int h = (entry == null) ? 0 : entry.hashCode();
            for (int j = 2; j >= 0; --j) {
                if ((s + mark) * 0x133 != j) {
                    acc = acc - seed ^ s * acc;
                } else {
                    acc += (acc ^ j) - seed * s;
                }
            }
            for (int j = 0; j < 2; ++j) {
                acc = Integer.rotateRight(acc, seed & 0x1F);
            }
            s = ((seed | mark) ^ mark & 0x2E7) - (acc - acc);
            int t = (acc ^ Integer.reverse(mark)) - seed * mark;
            int u = h * s;
            mark ^= u;
            acc = t + (u ^ ((mark | t) ^ mark & 0x1EF));
            String entrySafe = (entry == null) ? "" : entry.trim();
            // The suffix mixes mark rotated by 18 bits with acc and s, reduced to five bits.
            String norm = entrySafe + Integer.toHexString((Integer.rotateLeft(mark, 18) - acc ^ s) & 0x1F);
            counts.put(norm, (counts.containsKey(norm) ? counts.get(norm) : 0) + 1);
        }
        return counts;
    }

    /**
     * Grid fold that reads each row from its last capped column down to column 0. Two bits of w +
     * mark pick one of four state updates for each cell.
     */
    public long hashGridAlt(int[][] rows) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x379d7458;
        int rCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        int mark = 933065816;
        for (int r = 0; r < rCount; ++r) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int cCount = Math.min(row.length, 16);
            for (int c = 0; c < cCount; ++c) {
                // Reads columns in reverse, so a row {1, 2, 3} is mixed as 3, 2, 1.
                int v = rows[r][cCount - 1 - c];
                int high = Integer.highestOneBit(s) ^ mark;
                int t = mark ^ acc - acc + (high >> (acc & 0x1F));
                mark = high + v - (t >>> (t & 0x1F));
                int w = high - (acc >> (high & 0x1F));
                int op = w + mark & 3;
                if (op == 0) {
                    mark += acc;
                } else if (op == 1) {
                    mark = (seed + acc) * 705;
                } else if (op == 2) {
                    mark -= (acc | w) ^ acc & 0x298;
                } else {
                    acc -= Integer.rotateRight(acc, seed & 0x1F);
                }
                for (int k = 3; k > 0; --k) {
                    int next = k - 1;
                    acc += Integer.reverseBytes(w) ^ acc;
                    w ^= Integer.rotateLeft(w, next & 0x1F) ^ Integer.rotateRight(acc, w & 0x1F);
                }
                s = w + (Integer.reverse(v) ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(mark, 15) + acc ^ s) << 32 ^ mark & 0xFFFFFFFFL;
    }

    /**
     * Generates min(64, max(0, count)) longs from state seeded by seed and count.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int mix = Integer.reverseBytes(acc) ^ 0x379d7329;
        int mark = 933065513;
        List<Long> list = new ArrayList<Long>();
        // A negative count gives an empty list, and 100 is clamped to 64. count also enters the
        // starting acc, so the list for one count need not be a prefix of the list for a larger
        // count.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; ++i) {
            for (int r = 0; r < 3; ++r) {
                if (((mark | acc) ^ mark & 0x20E) != mix) {
                    mark ^= (mark | mark) ^ mark & 0x95 ^ mix + mix;
                } else {
                    mark -= mix + acc + (acc + acc) * 109;
                }
            }
            mix += mark - seed;
            for (int r = 0; r < 4; ++r) {
                if (mix - mix < acc) {
                    mark -= acc * mix;
                } else {
                    mix -= (Integer.bitCount(acc) ^ mark) + mark * mix;
                }
            }
            int t = acc - (acc - acc);
            // Adding i makes each step depend on its position as well as on the carried state.
            acc = t * mark + (t + i) * 91;
            mark ^= Integer.rotateLeft(mark, acc & 0x1F) + (acc >> (seed & 0x1F));
            // High word ((rotl(mark,27) + mix) ^ acc), low word mark masked to 32 bits so the sign
            // does not spread into the high half.
            long item = (long) (Integer.rotateLeft(mark, 27) + mix ^ acc) << 32 ^ mark & 0xFFFFFFFFL;
            list.add(item);
        }
        return list;
    }

    /**
     * Word tally keyed by trimmed word plus a 0..1f hex suffix, for at most 32 words in order. A
     * null word counts under a key made of the suffix alone.
     */
    public Map<String, Integer> tallyWords(String[] words) {
        int s = seed;
        int acc = Integer.reverseBytes(s) ^ 0x379d711a;
        int mark = 933064986;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; ++i) {
            String entry = words[i];
            int h = (entry == null) ? 0 : entry.hashCode();
            int t = acc + (mark - h + (mark >>> (s & 0x1F)));
            int u = Integer.rotateLeft(t, seed & 0x1F) + (t ^ s);
            s ^= Integer.reverseBytes(s);
            acc = s - u;
            for (int j = 0; j < 2; ++j) {
                acc = Integer.rotateRight(s, j & 0x1F);
            }
            mark += Integer.rotateLeft(s, mark & 0x1F) - Integer.rotateRight(mark, h & 0x1F);
            if (s - h != h) {
                int w = mark ^ (s * mark ^ (acc + s) * 835);
                mark = w ^ (h ^ w) - (w + s);
            } else {
                s += s >>> (mark & 0x1F);
            }
            // Null entries become "" here, which matches the hash value 0 used for them above.
            String key = ((entry == null) ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(mark, 6) + acc ^ s) & 0x1F);
            counts.put(key, (counts.containsKey(key) ? counts.get(key) : 0) + 1);
        }
        return counts;
    }

    /**
     * Generates up to 64 longs. inverse counts down from limit-1 to 0, so each item depends on its
     * distance from the end of the list and on the carried state.
     */
    public List<Long> generateLongSeq(int count) {
        int acc = seed ^ count;
        int mark = 0x379d70dd ^ Integer.bitCount(acc);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; ++i) {
            // With count 5, inverse takes the values 4, 3, 2, 1, 0 in turn.
            int inverse = (limit - 1) - i;
            int salt = acc - seed;
            for (int r = 0; r < 4; ++r) {
                if (((acc + acc) * 0x3D9) != mark) {
                    acc = (acc + inverse) * 9 ^ acc << (salt & 0x1F);
                } else {
                    mark += salt * acc ^ acc * acc;
                }
            }
            acc = (mark << (mark & 0x1F)) + (seed + mark);
            mark ^= Integer.rotateLeft(salt, salt & 0x1F) ^ seed + salt;
            // Precedence gives (salt & 0xFFFFFFFFL) ^ (X << 32), so the low word is this step's
            // salt (acc - seed) and the high word is rotl(salt,31) ^ acc ^ mark.
            long item = salt & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(salt, 31) ^ acc ^ mark) << 32;
            out.add(item);
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int through a fixed sequence of wrapping operations. The
     * loop runs exactly once, with r = 0.
     */
    public int combinePair(int a, int b) {
        int acc = b ^ a ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0x379d740a;
        int mark = 933065738;
        for (int r = 0; r < 1; ++r) {
            if ((acc << (r & 0x1F)) != mix) {
                acc -= acc ^ a;
            } else {
                mark -= mix * acc;
            }
        }
        int t = mix + (Integer.rotateRight(mix, mix & 0x1F) - (Integer.highestOneBit(seed) ^ mark));
        int u = mark - (acc + mark) * 19;
        int w = acc | t;
        int z = u - ((acc & 0xC8 ^ w) - (u + a) * 405);
        // Precedence: the rotated value minus t is xored with the sum acc + ((w ^ (t & 0x1FF)) +
        // ((z | a) ^ (z & 0xB2))).
        return Integer.rotateLeft(a ^ t ^ z, 11) - t ^ acc + ((w ^ t & 0x1FF) + ((z | a) ^ z & 0xB2));
    }

    /**
     * Splits up to 64 characters into chunks, reading from the end of the processed range. A chunk
     * is closed whenever three low bits of the mixed state are zero.
     */
    public List<String> splitChunks(String input) {
        int s = seed;
        int acc = Integer.reverseBytes(s) ^ 0x379d70e5;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mark = 933064933;
        for (int i = 0; i < len; ++i) {
            // Reading goes backwards, so "abc" is appended as c, b, a. Joined in order, the chunks
            // spell the processed text reversed, for example "cba".
            char c = text.charAt(len - 1 - i);
            int t = (acc ^ ((seed | s) ^ s & 0x359 ^ ((mark | mark) ^ mark & 0x17A)))
                    + ((Integer.reverseBytes(c) ^ s) - (mark & 0x24E ^ (mark | s)));
            mark = s ^ s ^ ((t | c) ^ t & 0x29);
            if (Integer.rotateRight(s, seed & 0x1F) <= c) {
                acc = t - ((Integer.bitCount(seed) ^ s) + (mark + t) * 41);
                mark += Integer.highestOneBit(mark) ^ acc;
            } else {
                acc = t - (t << (mark & 0x1F) ^ s - seed);
            }
            sb.append(c);
            // The chunk is closed after the current character is appended, so every chunk has at
            // least one character.
            if (((Integer.rotateLeft(mark, 17) ^ s ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Any leftover characters form a final chunk. An empty or null input returns an empty
        // list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces min(length, 64) printable characters in the range 32..95. Each character comes from
     * state that evolves through s, mark and a freshly zeroed acc on every step.
     */
    public String encodeText(String input) {
        int s = seed;
        Integer.bitCount(s);
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mark = 933065506;
        for (int i = 0; i < len; ++i) {
            text.charAt(len - 1 - i);
            int t = (seed ^ s) + (mark ^ Integer.highestOneBit(mark));
            int acc = s - s;
            for (int r = 0; r < 2; ++r) {
                acc += t >>> (t & 0x1F);
            }
            int u = (t + acc) * 259 ^ Integer.rotateLeft(s, s & 0x1F);
            int w;
            if ((Integer.bitCount(u) ^ u) != acc) {
                int cur = seed;
                int z = (acc >>> (cur & 0x1F)) + cur * s;
                w = z + (Integer.highestOneBit(s) ^ z);
            } else {
                w = s >>> (u & 0x1F);
            }
            // mark carries forward to the next character, so every output character depends on all
            // previous steps.
            mark = u + u - (w ^ u);
            int mix = u ^ (Integer.rotateLeft(mark, 15) ^ s);
            sb.append((char) ((mix & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed into one int. The two-step loop either adjusts v or lowers mark,
     * depending on the masked m bits.
     */
    public int blendPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int mark = 933065506;
        int m = Integer.bitCount(acc) ^ 0x379d7322;
        int s = seed;
        int t = (acc ^ s) + 933065506;
        int u = t - ((s ^ t) - a * t);
        int v = u + 933065506 * u;
        for (int i = 0; i < 2; ++i) {
            int w = m | v;
            if ((m & 0x1BF ^ w) == i) {
                v -= (w ^ v & 0x1AC) - (v >> (m & 0x1F));
            } else {
                mark -= (m ^ i) + Integer.rotateLeft(m, m & 0x1F);
            }
        }
        return Integer.rotateLeft(mark, 20) - m ^ v;
    }

    /**
     * Splits up to 64 characters, read from the end of the processed range, into an array of
     * chunks. A chunk is closed when bit 0 of the mixed word is clear.
     */
    public String[] splitTokens(String input) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x379d7389;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mark = 933065609;
        for (int i = 0; i < len; ++i) {
            char c = text.charAt(len - 1 - i);
            int tmp = acc + acc * mark;
            int t = tmp + (s * s + (mark ^ tmp));
            int cur = seed;
            if (t * cur < c) {
                int u = s - (mark >>> (cur & 0x1F));
                s = u ^ (u >> (c & 0x1F) ^ t - t);
            } else {
                t += ((t | mark) ^ t & 0x24D) - (s ^ s);
            }
            acc = t ^ (Integer.reverse(t) ^ s);
            for (int r = 4; r > 0; --r) {
                if (mark * acc >= r) {
                    acc = acc * acc + (acc & 0x397 ^ (acc | s));
                } else {
                    mark = acc >>> (mark & 0x1F);
                }
            }
            s -= mark * mark ^ ((s | c) ^ s & 0x10C);
            mark = acc * c;
            sb.append(c);
            // Only bit 0 is tested: a mixed value of 6 closes the chunk and 7 does not.
            if (((Integer.rotateLeft(mark, 6) ^ s ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // toArray with a zero-length array returns a String[] sized to the list, and empty input
        // gives a zero-length array.
        return out.toArray(new String[0]);
    }

    /**
     * Splits up to 64 characters, in forward order, into chunks. A chunk is closed when bit 2 of
     * the mixed word is clear, so the chunks concatenate back to the processed prefix.
     */
    public List<String> splitSegments(String input) {
        int acc = Integer.reverse(seed) ^ 0x379d7339;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mark = 933065529;
        for (int i = 0; i < len; ++i) {
            char c = text.charAt(i);
            int tmp = mark ^ c;
            int t = ((tmp | tmp) ^ tmp & 0x338) - (tmp + c);
            mark ^= acc ^ Integer.bitCount(seed);
            int s = seed;
            acc = mark - s;
            int w = t - (t + acc - (Integer.highestOneBit(s) ^ t));
            for (int r = 0; r < 3; ++r) {
                if (Integer.rotateRight(acc, w & 0x1F) < acc) {
                    w ^= (acc | w) ^ acc & 0x2E8;
                } else {
                    w = acc + mark;
                }
            }
            for (int r = 0; r < 2; ++r) {
                acc -= w;
            }
            sb.append(c);
            // & 4 isolates bit 2: a value of 3 (binary 011) closes the chunk, and 4 (binary 100)
            // does not.
            if (((Integer.rotateLeft(mark, 30) + acc ^ w) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Spreads up to 64 characters across 14 buckets, adding a weight of 1 to 4 per character, so
     * the bucket totals sum to between len and 4 × len.
     */
    public int[] histogram(String input) {
        int s = seed;
        int acc = Integer.reverseBytes(s) ^ 0x379d71be;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        // The array length of 14 must match the modulus used when choosing the bucket below.
        int[] counts = new int[14];
        int mark = 933065150;
        for (int i = 0; i < len; ++i) {
            char c = text.charAt(i);
            int t = acc ^ (Integer.bitCount(mark) ^ s) + Integer.rotateRight(mark, c & 0x1F);
            mark = s - c + (t ^ s);
            acc = t + (Integer.rotateRight(t, seed & 0x1F) + (t - seed));
            for (int j = 0; j < 4; ++j) {
                if (mark * acc != 0xC) {
                    acc = (acc + mark) * 0x2E9 ^ ((mark | mark) ^ mark & 0x90);
                } else {
                    mark -= (acc | acc) ^ acc & 0x3D7 ^ Integer.rotateRight(mark, seed & 0x1F);
                }
            }
            s -= mark << (s & 0x1F);
            // Clearing the sign bit keeps the value non-negative, so % 14 yields 0..13. For
            // example, 30 goes to bucket 2.
            int bucket = (Integer.rotateLeft(mark, 25) - acc ^ s) & 0x7FFFFFFF;
            // acc & 3 is 0..3, so each character adds 1..4 to its bucket.
            counts[bucket % 14] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes a, b and seed into one int. The op switch selects how probe or lane is adjusted before
     * the final rotate, subtract and xor.
     */
    public int foldPair(int a, int b) {
        int s = b ^ a ^ seed;
        int acc = Integer.reverseBytes(s) ^ 0x379d7365;
        int mark = 933065573 + Integer.rotateRight(acc, s & 0x1F);
        int probe = acc + ((mark | a) ^ mark & 0x23C ^ s * acc);
        int lane = mark ^ (Integer.reverse(a) ^ s);
        int op = (lane ^ lane) & 3;
        if (op == 0) {
            probe = lane - s;
        } else if (op == 1) {
            lane -= seed ^ s;
        } else if (op == 2) {
            probe = (Integer.lowestOneBit(a) ^ probe) - (s - probe);
        } else {
            probe ^= Integer.lowestOneBit(seed) ^ lane;
        }
        return Integer.rotateLeft((seed | s) ^ s & 0xF6 ^ lane, 31) - probe ^ s;
    }

    /**
     * Folds up to 32 longs into one long, reading them from last to first. Each value enters the
     * state as a 32-bit lane.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x379d7227;
        int mark = 933065255;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; ++i) {
            // With n = 3, the values are read at indexes 2, 1, 0.
            long raw = values[n - 1 - i];
            // Xors the high half into the low half and keeps the low 32 bits: raw = 1L << 32 gives
            // lane 1, and raw = 5 gives lane 5.
            int lane = (int) (raw ^ raw >>> 32);
            mark -= Integer.rotateRight(acc, seed & 0x1F) ^ s >>> (mark & 0x1F);
            for (int j = 3; j > 0; --j) {
                int t = mark - ((s + acc) * 715 + Integer.rotateRight(acc, lane & 0x1F));
                mark = t - ((t ^ t) + (acc - j));
            }
            s -= acc >> (mark & 0x1F);
            int op = mark - mark & 3;
            if (op == 0) {
                s ^= s ^ s;
            } else if (op == 1) {
                s ^= acc ^ s;
            } else if (op == 2) {
                s ^= s - mark - (acc + s);
            } else if (op == 3) {
                mark ^= Integer.reverseBytes(mark);
            } else {
                s ^= seed + acc - lane * mark;
            }
            acc ^= seed * acc;
        }
        // Packed like the other folds, with a 7-bit rotation for the high word and mark unsigned
        // in the low word.
        return (long) (Integer.rotateLeft(mark, 7) + acc ^ s) << 32 ^ mark & 0xFFFFFFFFL;
    }

    /**
     * Returns one long per input element, up to 32. Each entry is the running sum of all step
     * values so far, so out[i] = out[i-1] + step_i with wraparound.
     */
    public long[] hashIntsToLongs(int[] values) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x379d735f;
        int mark = 933065567;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long rolling = 0;
        for (int i = 0; i < n; ++i) {
            int lane = acc ^ acc - values[i] + Integer.rotateRight(s, acc & 0x1F)
                    ^ (Integer.reverseBytes(s) ^ mark ^ (Integer.reverseBytes(s) ^ s));
            int t;
            if (lane * lane >= mark) {
                t = lane - (Integer.highestOneBit(lane) ^ mark);
                mark -= s - t ^ Integer.rotateLeft(mark, t & 0x1F);
            } else {
                t = lane + ((seed + s) * 805 ^ s >> (lane & 0x1F));
            }
            mark += (mark ^ t) - mark * s;
            int u = t - (Integer.highestOneBit(s) ^ s ^ s >> (t & 0x1F));
            acc = u - (Integer.lowestOneBit(seed) ^ u);
            // The sum is taken in long arithmetic and wraps on overflow. out[0] is just the first
            // step value, because rolling starts at 0.
            rolling += (long) (Integer.rotateLeft(mark, 25) ^ s ^ acc) << 32 ^ mark & 0xFFFFFFFFL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Returns up to 32 longs, each being the running xor of the step values so far. xoring
     * out[i-1] with out[i] recovers step i.
     */
    public long[] mixInts(int[] values) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x379d7349;
        int mark = 933065545;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long rolling = 0;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int t = acc ^ (acc + s) * 913 + (seed + acc) * 461;
            Integer.rotateLeft(s, mark & 0x1F);
            int u = mark - v ^ t;
            acc = u ^ v ^ u;
            mark += (mark >>> (acc & 0x1F)) - mark * mark;
            for (int j = 2; j > 0; --j) {
                Integer.highestOneBit(seed);
                s = seed + mark + (mark ^ j);
            }
            // Unlike the additive variants, ^= means a repeated step value cancels out of the
            // running total.
            rolling ^= (long) (Integer.rotateLeft(mark, 26) + acc ^ s) << 32 ^ mark & 0xFFFFFFFFL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Mixes a single int with seed through fixed constants and wrapping arithmetic. The first
     * branch is taken unless the constant xor leaves acc unchanged.
     */
    public int mixSingle(int value) {
        int acc = seed ^ value;
        int mark = Integer.bitCount(acc) ^ 0x379d717b;
        int t;
        if ((0x379d717b ^ acc) != acc) {
            int s = seed;
            t = mark - (acc >>> (s & 0x1F));
            acc += (s + 933065083) * 557;
        } else {
            t = mark ^ ((mark | value) ^ mark & 0x2A8) + (Integer.lowestOneBit(value) ^ 0x379d717b);
        }
        int u = acc - (Integer.rotateLeft(acc, t & 0x1F) ^ (t + acc) * 545);
        int w = t + Integer.rotateRight(933065083, u & 0x1F);
        int z = u + 1026281753;
        for (int i = 0; i < 3; ++i) {
            w ^= (933065083 + value) * 777;
            z = 740716238;
        }
        return z ^ Integer.rotateLeft(933065083 - (z + z) * 731, 14) - ((value | z) ^ z & 0x304 ^ w);
    }

    /**
     * Maps up to 64 characters, in forward order, to printable characters in the range 32..95.
     */
    public String hashText(String input) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x379d723c;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mark = 933065276;
        for (int i = 0; i < len; ++i) {
            char c = text.charAt(i);
            for (int r = 2; r > 0; --r) {
                int next = r - 1;
                if ((acc * mark) == 0x11) {
                    acc += Integer.reverse(s) ^ acc;
                } else {
                    acc = Integer.lowestOneBit(next) ^ s;
                }
            }
            int v = acc + c;
            s = v - Integer.rotateRight(v, seed & 0x1F);
            int shift = c & 0x1F;
            // The character's low five bits set both the rotation and the shift of mark, so
            // characters with equal low bits, such as 'a' and 'A', rotate by the same amount.
            mark = Integer.rotateLeft(mark, shift) + (acc << shift);
            int out = Integer.rotateLeft(mark, 24) ^ s ^ acc;
            sb.append((char) ((out & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Tallies up to 32 strings under the trimmed text plus a 0..1f hex suffix. As in the other
     * tallies, insertion order is kept and a repeated key adds 1.
     */
    public Map<String, Integer> tallyHashes(String[] values) {
        int s = seed;
        int acc = Integer.reverseBytes(s) ^ 0x379d7304;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int mark = 933065476;
        for (int i = 0; i < n; ++i) {
            String entry = values[i];
            int h = (entry == null) ? 0 : entry.hashCode();
            for (int r = 3; r >= 0; --r) {
                if (s + acc > r) {
                    acc ^= Integer.rotateRight(mark, acc & 0x1F) + (mark ^ mark);
                } else {
                    s += acc << (s & 0x1F) ^ s * mark;
                }
            }
            // The subtraction binds tighter than &, so op is the low two bits of mark - s. Values
            // 2 and 3 share the last branch.
            int op = mark - s & 3;
            if (op == 0) {
                acc += acc + mark - ((h | acc) ^ acc & 0x7E);
            } else if (op == 1) {
                mark -= acc + s ^ ((acc | mark) ^ acc & 0x17C);
            } else {
                acc = Integer.rotateLeft(acc, acc & 0x1F) - s * mark;
            }
            int t = acc + mark * acc;
            acc = t + (mark << (t & 0x1F) ^ (seed ^ s));
            s ^= acc - mark;
            String safe = (entry == null) ? "" : entry.trim();
            String hex = Integer.toHexString((Integer.rotateLeft(mark, 5) + acc ^ s) & 0x1F);
            String key = safe + hex;
            counts.put(key, (counts.containsKey(key) ? counts.get(key) : 0) + 1);
        }
        return counts;
    }

    /**
     * Transforms up to 32 ints into the same number of ints using carried state.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int acc = Integer.reverseBytes(s) ^ 0x379d7225;
        int mark = 933065253;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int t = mark - (seed + mark + (Integer.highestOneBit(acc) ^ mark));
            mark = t + (acc * t ^ acc >>> (seed & 0x1F));
            int r = 3;
            int last;
            // The do-while body runs three times, with r going 3→2→1→0. Because it runs at least
            // once, last is always assigned before it is read.
            do {
                mark ^= Integer.bitCount(mark);
                last = s + mark;
            } while (--r > 0);
            acc = (mark >> (seed & 0x1F)) + last;
            // Precedence gives (rotl(mark,23) - acc) ^ s.
            out[i] = Integer.rotateLeft(mark, 23) - acc ^ s;
        }
        return out;
    }

    /**
     * Returns up to 32 running sums of step values. The loop body reads each values[i] into v.
     */
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x379d7426;
        int mark = 933065766;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long rolling = 0;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int temp = s + (seed + mark);
            for (int r = 0; r < 2; ++r) {
                mark = (mark >>> (acc & 0x1F)) + seed * temp;
            }
            int t = temp * acc;
            int u = acc ^ t - mark - (Integer.highestOneBit(acc) ^ acc);
            acc = u ^ u * t;
            s = t - t;
            // s is reset to zero just above, so the xor with s leaves rotl(mark,17) + acc
            // unchanged. rolling then adds the packed step, wrapping as a long.
            rolling += (long) (Integer.rotateLeft(mark, 17) + acc ^ s) << 32 ^ mark & 0xFFFFFFFFL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, in forward order, into an array of chunks. A chunk is closed
     * when bits 1 and 2 of the mixed word are both clear.
     */
    public String[] splitBlocks(String input) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x379d7315;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mark = 933065493;
        for (int i = 0; i < len; ++i) {
            char c = text.charAt(i);
            for (int r = 0; r < 1; ++r) {
                if (((seed | s) ^ ((s & 0x188))) > s) {
                    s = (s * c) ^ (mark - acc);
                } else {
                    mark -= s ^ mark;
                }
            }
            Integer.bitCount(acc);
            acc ^= acc + acc;
            s = mark * c;
            for (int r = 0; r < 4; ++r) {
                int t = s + ((mark | mark) ^ mark & 0x2F9 ^ acc >> (c & 0x1F));
                s = t - (t ^ t);
            }
            sb.append(c);
            // & 6 ignores bit 0: a value of 9 (binary 1001) closes the chunk, and 10 (binary 1010)
            // does not.
            if (((Integer.rotateLeft(mark, 12) - acc ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Mixes a, b and seed in straight-line wrapping arithmetic with no loops or branches.
     */
    public int twistPair(int a, int b) {
        int s = b ^ a ^ seed;
        Integer.reverseBytes(s);
        int cur = seed;
        int mark = 933065634 + a;
        int val = s >> (cur & 0x1F) ^ mark * 639;
        int state = val + val - (val + cur);
        int sum = s + (mark + (state - a));
        int total = state + (933065634 + sum);
        int fold = sum - cur ^ 0x379d73a2;
        // Precedence: rotl(fold,16) ^ sum ^ (total - (fold*fold - ((total | fold) ^ (total &
        // 0x244)))).
        return Integer.rotateLeft(fold, 16) ^ sum ^ total - (fold * fold - ((total | fold) ^ total & 0x244));
    }

    /**
     * Mixes one int with seed by building two trial values, folding both into mark, and then
     * adjusting mark or u twice depending on a rotate comparison.
     */
    public int mixScalar(int value) {
        int[] trials = new int[2];
        int acc = seed ^ value;
        int mark = Integer.bitCount(acc) ^ 0x379d71a9;
        int t = acc + (((0x379d71a9 | acc) ^ 0x20) + ((acc | value) ^ acc & 0x338));
        int first = 0x379d71a9 ^ value;
        trials[0] = first;
        int u = t + (t << (t & 0x1F) ^ first);
        trials[1] = (u + value) * 913;
        // Both trials are folded into mark in order, so trials[1] sees the mark already changed by
        // trials[0].
        for (int idx = 0; idx < 2; ++idx) {
            mark ^= (trials[idx] + 933065129) * 277;
        }
        int w = Integer.rotateRight(933065129, mark & 0x1F) ^ (Integer.highestOneBit(value) ^ mark);
        for (int idx = 0; idx < 2; ++idx) {
            if (Integer.rotateLeft(mark, idx & 0x1F) < mark) {
                mark += Integer.rotateRight(mark, seed & 0x1F) + (mark >> (value & 0x1F));
            } else {
                u -= u - seed ^ ((mark | mark) ^ mark & 0xF0);
            }
        }
        return Integer.rotateLeft(w, 1) ^ u ^ mark;
    }

    /**
     * Hashes up to 64 characters in forward order. extra is xored with seed to form the starting
     * s, so the same text gives different results for different extra values.
     */
    public int hashWithSeed(String input, int extra) {
        int s = extra ^ seed;
        int acc = Integer.reverse(s) ^ 0x379d716e;
        int mark = 933065070;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; ++i) {
            char c = text.charAt(i);
            for (int r = 0; r < 4; ++r) {
                acc += acc - seed - Integer.rotateLeft(s, c & 0x1F);
                s -= (s ^ s) - s * s;
            }
            int t = acc ^ seed * acc;
            int u = Integer.highestOneBit(mark) ^ s;
            int cur = seed;
            acc = t + (u - ((t | cur) ^ t & 0x232));
            mark += acc;
            // The low two bits pick the update: 0 rotates mark, 1 rebuilds s from cur, and 2 or 3
            // use the multiply branch.
            int op = ((s | cur) ^ s & 0x293) & 3;
            if (op == 0) {
                mark += Integer.rotateLeft(mark, acc & 0x1F) ^ Integer.rotateLeft(s, seed & 0x1F);
            } else if (op == 1) {
                s = (s + cur) * 469 ^ ((mark | cur) ^ mark & 0x282);
            } else {
                s = s * cur + (acc + acc) * 133;
            }
            int w = s - (acc >> (mark & 0x1F));
            s = w - ((w | mark) ^ w & 0x216);
        }
        return Integer.rotateLeft(mark, 17) - acc ^ s;
    }

    /**
     * Generates up to 64 longs. base is reset to zero on each iteration before it is used.
     */
    public List<Long> generateSeq(int count) {
        int acc = seed ^ count;
        int mark = 0x379d7357 ^ Integer.bitCount(acc);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; ++i) {
            int base = acc - acc;
            for (int r = 0; r < 2; ++r) {
                acc += (mark ^ base) - (base - mark);
            }
            int t = acc - (mark + base) * 473;
            int cur = seed;
            // base is 0 at this point, so op depends only on seed. With the default 815337, the
            // product has low bits 01 × 11 = 11, so op is 3, and base *= t keeps base at 0.
            int op = (base + cur) * 151 & 3;
            if (op == 0) {
                t ^= mark * i - (cur + mark);
            } else if (op == 1) {
                t = (base + i) * 469 ^ base - base;
            } else if (op == 2) {
                mark -= Integer.reverseBytes(cur) ^ t;
            } else {
                base *= t;
            }
            acc = Integer.rotateLeft(t, mark & 0x1F) - (t << (seed & 0x1F));
            mark ^= (acc ^ base) - (mark >>> (base & 0x1F));
            int u = base + (acc + acc) * 279;
            // High word (rotl(u,12) ^ acc ^ mark), low word u masked to 32 bits.
            long element = (long) (Integer.rotateLeft(u, 12) ^ acc ^ mark) << 32 ^ u & 0xFFFFFFFFL;
            out.add(element);
        }
        return out;
    }

    /**
     * Like scaleDoubles, but each value's low 32 bits also feed the state. It returns up to 32
     * scaled values, each divided by |acc| + 1.
     */
    public double[] mapDoubles(double[] values) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x379d73f2;
        int mark = 933065714;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; ++i) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0
            // (0x3FF0000000000000) gives lane 0.
            int lane = (int) Double.doubleToLongBits(values[i]);
            int t = s ^ acc * acc;
            acc += mark >>> (seed & 0x1F);
            for (int r = 2; r > 0; --r) {
                t = (Integer.bitCount(t) ^ acc) - (acc + r);
            }
            s = t - (t ^ t);
            mark -= acc - s - (s - lane);
            double scale = ((Integer.rotateLeft(mark, 24) ^ s ^ acc) & 0x7F) + 1.0;
            // Scale 1..128 over a denominator of at least 1.0. The double cast before abs keeps
            // Integer.MIN_VALUE positive.
            out[i] = values[i] * scale / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two offset absolute values and xors it with a
     * state-derived mask.
     */
    public long mixLongPair(int a, int b) {
        int s = a ^ b ^ seed;
        Integer.reverseBytes(s);
        int mark = s + (s - 933065777);
        int rev = Integer.reverse(933065777);
        int cus = 0x379d7431 ^ rev;
        for (int i = 0; i < 3; ++i) {
            if ((Integer.reverseBytes(933065777) ^ mark) <= cus) {
                mark ^= rev - (Integer.highestOneBit(seed) ^ cus);
            } else {
                mark -= mark - seed;
            }
        }
        // The cast to long before abs means a = Integer.MIN_VALUE gives 2147483648. Adding at
        // least 1 makes absX positive.
        long absX = Math.abs((long) a) + (mark & 0xFF) + 1L;
        long absY = Math.abs((long) b) + 49 + 1L;
        // Euclid's algorithm
        while (absY != 0L) {
            // absY starts at |b| + 50, so the loop terminates. For example, absX = 10 and absY =
            // 50 step to (50, 10) and then (10, 0), leaving 10.
            long tmp = absX % absY;
            absX = absY;
            absY = tmp;
        }
        // The subtraction binds first: the gcd is xored with mark ^ (rotl(933065777,22) - cus),
        // where mark is sign-extended to long.
        return absX ^ (mark ^ Integer.rotateLeft(933065777, 22) - cus);
    }

    /**
     * Mixes one int with seed. The loop runs for i = 1 and then i = 0, and either rotates mark or
     * xors it with a constant-derived term.
     */
    public int mixUnary(int value) {
        int acc = seed ^ value;
        int mark = Integer.bitCount(acc) ^ 0x379d7224;
        int t = acc ^ (mark ^ acc);
        int u = t + (Integer.reverse(value) ^ 0x379d7224 ^ t - mark) - (mark ^ mark) + mark * mark;
        for (int i = 1; i >= 0; --i) {
            if ((u ^ i) == i) {
                mark -= Integer.rotateRight(mark, seed & 0x1F);
            } else {
                mark ^= -728751064 - (Integer.lowestOneBit(u) ^ 0x379d7224);
            }
        }
        return Integer.rotateLeft(933065252, 20) + mark ^ u;
    }

    /**
     * Runs value through a newly created HashMixer3 on every call, then mixes that result with
     * seed, so the output depends on HashMixer3.mixValue as well as on seed.
     */
    public int mixViaHelper(int value) {
        int mixed = new HashMixer3().mixValue(value);
        int acc = seed ^ mixed;
        Integer.bitCount(acc);
        Integer.bitCount(seed);
        int base = 933065709;
        int t = acc - 933065709;
        for (int j = 0; j < 4; ++j) {
            int x;
            int y;
            if ((t + acc) * 0x18F < acc) {
                x = (t | base) ^ t & 0x60;
                y = seed ^ acc;
            } else {
                x = acc * base;
                y = acc - base;
            }
            base += x - y;
        }
        // Wrapping arithmetic makes h4 the negation of mixed: mixed = 5 gives h4 = -5, and
        // Integer.MIN_VALUE stays Integer.MIN_VALUE.
        int h4 = acc - (acc + mixed);
        int w = t ^ (t << (seed & 0x1F)) + (Integer.highestOneBit(h4) ^ base);
        return Integer.rotateLeft(h4 << (mixed & 0x1F) ^ ((base | h4) ^ h4 & 0x377), 18) ^ h4 ^ w;
    }

    /**
     * Mixes a, b and seed into one int through an op switch and a single-pass loop, then combines
     * mult, acc and mark.
     */
    public int combineAlt(int a, int b) {
        int s = b ^ a ^ seed;
        int acc = s * (Integer.reverseBytes(s) ^ 0x379d70c9);
        int mark = 933064905 - a;
        int mult = 933064905 - ((seed | mark) ^ mark & 0x104);
        int op = (acc ^ acc) & 3;
        if (op == 0) {
            mult ^= Integer.rotateRight(mark, mark & 0x1F);
        } else if (op == 1) {
            acc += mult ^ mark;
        } else if (op == 2) {
            mark += (Integer.reverse(a) ^ mult) + (mult ^ mult);
        } else {
            mark ^= mult + acc;
        }
        for (int i = 0; i < 1; ++i) {
            if (mark - mark == mult) {
                acc ^= mark >>> (mult & 0x1F) ^ Integer.rotateRight(mark, a & 0x1F);
            } else {
                acc -= (seed + mult) * 47;
            }
        }
        return Integer.rotateLeft(mult, 2) - acc ^ mark;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed state equals target, or -1.
     * As in findIndex, the comparison uses derived state rather than arr[i] directly.
     */
    public int findIndexAlt(int[] arr, int target) {
        int acc = seed ^ target;
        int mix = Integer.reverseBytes(acc) ^ 0x379d73ab;
        int mark = 933065643;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; ++i) {
            int t = arr[i];
            acc += Integer.rotateRight(acc, mark & 0x1F) + (acc ^ t);
            mark -= mark + acc;
            int op = Integer.rotateLeft(acc, mix & 0x1F) & 3;
            if (op == 0) {
                mix = mark - t;
            } else if (op == 1) {
                acc = mark * mix;
            } else if (op == 2) {
                mark ^= acc >>> (mark & 0x1F);
            } else {
                acc ^= Integer.rotateLeft(mark, seed & 0x1F);
            }
            int s = seed;
            mix ^= mark * s + (acc - t);
            Integer.lowestOneBit(s);
            for (int k = 0; k < 3; ++k) {
                mix ^= mix;
            }
            // Precedence gives (rotl(mark,17) - mix) ^ acc.
            if ((Integer.rotateLeft(mark, 17) - mix ^ acc) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Grid fold over up to 16 rows and 16 columns, left to right. Null rows get a column count of
     * 0 and leave the state unchanged.
     */
    public long hashGridMix(int[][] rows) {
        int s = seed;
        int acc = Integer.bitCount(s) ^ 0x379d726b;
        int mark = 933065323;
        int cCount;
        int r = 0;
        // The bound is recomputed on each pass, and a null grid yields 0 rows, so rows is never
        // dereferenced when null.
        while (r < ((rows == null) ? 0 : Math.min(rows.length, 16))) {
            int[] row = rows[r];
            cCount = (row == null) ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < cCount; ++c) {
                int v = rows[r][c];
                int cur = seed;
                int t = mark - (mark ^ cur);
                int u = acc + (acc >> (v & 0x1F));
                int op = s - t & 3;
                if (op == 0) {
                    s -= s >> (cur & 0x1F);
                } else if (op == 1) {
                    u -= Integer.highestOneBit(cur) ^ s;
                } else {
                    t ^= Integer.rotateRight(s, cur & 0x1F) ^ (t + u) * 761;
                }
                int rot = Integer.rotateLeft(u, t & 0x1F);
                int twice = rot + rot;
                // twice <= rot holds when doubling does not increase the value: for example rot =
                // 0, any negative rot, or a large positive rot whose double overflows.
                if (twice <= rot) {
                    mark = twice + (rot << (twice & 0x1F) ^ (twice + twice) * 381);
                    s ^= (mark | mark) ^ mark & 0x2F2;
                } else {
                    mark = (seed + twice) * 773 - (twice ^ Integer.lowestOneBit(v));
                }
                acc = rot + (((seed | mark) ^ mark & 0x1E6) + (v ^ mark));
            }
            ++r;
        }
        // High word ((rotl(mark,20) + acc) ^ s), low word mark without sign extension. An empty
        // grid packs the initial state.
        return (long) (Integer.rotateLeft(mark, 20) + acc ^ s) << 32 ^ mark & 0xFFFFFFFFL;
    }
}
