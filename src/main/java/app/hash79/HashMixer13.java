/*
 * Holds a set of seeded mixing routines. They turn strings, ints, longs, doubles, arrays and maps
 * into derived hashes, cut points, buckets, sorted hashes or encoded text. Each method starts its
 * local state from the seed field and evolves it element by element, so an output element usually
 * depends on every element before it; no method writes to any field. Strings are limited to their
 * first 64 characters, arrays to their first 32 elements, and counts are clamped to 0..64. Null
 * strings and arrays act like empty ones, and int and long arithmetic wraps silently.
 * mixWithScrambler also routes its input through MixHasher3.
 */
package app.hash79;

import app.hash99.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer13 {
    /**
     * Starting value for every method's local state, so changing it changes every result. The
     * field is public and not final, so a new value takes effect on the next call; the methods
     * only read it.
     */
    public int seed = 466690;
    public final long salt = 464086991L;

    /**
     * Cuts the first 64 characters, visited last to first, into consecutive pieces. A piece closes
     * after any character where the two low bits of probe are both zero. Joining the pieces gives
     * that reversed prefix back, and no piece is empty. Null or empty input yields an empty array.
     * For "abc" the visit order is c, b, a, so a result could be ["cb", "a"].
     */
    public String[] splitHashed(final String input) {
        int mixed = seed;
        int tag = 464087153;
        int guard = Integer.bitCount(mixed) ^ 0x1ba96871;
        final String text = (input == null) ? "" : input;
        final int h = Math.min(text.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < h; i++) {
            // (h - 1) - i runs from h - 1 down to 0, which walks the capped prefix backwards.
            final char ch = text.charAt((h - 1) - i);
            if ((mixed * tag) != tag) {
                guard += tag + seed - ((Integer.bitCount(seed)) ^ mixed);
            } else {
                mixed = (mixed + seed) * 661 ^ tag * tag;
            }
            mixed += tag >>> (guard & 0x1f);
            tag = tag - (((mixed | tag) ^ (mixed & 0x90)) - (mixed - mixed)) - mixed * mixed;
            final int folded = guard - guard * guard;
            // guard folds in the current character, so the later cut points depend on the text
            // read so far.
            guard = folded + folded * ch;
            sb.append(ch);
            int probe = (((Integer.rotateLeft(tag, 23) + guard) ^ mixed) & 3);
            if (probe == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut, so no input character is dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 32 values into up to three lists keyed 0, 1 and 2. Because the map is a
     * TreeMap, iteration runs in ascending key order, and only keys that received a value are
     * present. Each stored entry is the value XORed with the running salted state, not the value
     * itself. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketize(final int[] values) {
        int key = seed;
        int bias = 464087713;
        int salted = Integer.bitCount(key) ^ 0x1ba96aa1;
        final int lim = (values == null) ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < lim; i++) {
            final int v = values[i];
            key -= (key + salted) * 127 + (Integer.rotateLeft(bias, bias & 0x1f));
            for (int lane = 2; lane > 0; lane--) {
                if (((Integer.reverseBytes(lane) ^ bias)) != bias) {
                    salted ^= (salted + bias) * 279;
                } else {
                    bias += (key - salted) + (key >>> (v & 0x1f));
                }
            }
            final int[] cascade = new int[4];
            int spread = salted ^ bias;
            cascade[0] = spread * bias;
            cascade[1] = Integer.rotateLeft(bias, bias & 0x1f);
            cascade[2] = bias ^ bias;
            cascade[3] = bias ^ key;
            for (int j = 0; j < cascade.length; j++) {
                spread += ((key + key) * 635) ^ (bias - cascade[j]);
            }
            salted = spread + (seed + key - (spread - v));
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..2 even when the
            // mixed int is negative. For example, -7 becomes 2147483641, and 2147483641 % 3 is 1.
            final int bucket = ((((Integer.rotateLeft(bias, 13) ^ key ^ salted) & 0x7fffffff)) % 3);
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // salted has just been rebuilt from v, so the stored number varies with both the value
            // and its position.
            list.add(v ^ salted);
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, visited last to first, into one long. Each element is first
     * reduced to an int by XORing its two halves, then stirred into first, lag and rolling, so
     * element order matters. The low 32 bits of the result are exactly the final lag. An empty or
     * null array returns the fold of the seed-derived start values.
     */
    public long foldLongs(final long[] values) {
        int first = seed;
        int lag = 464087974;
        int rolling = Integer.reverseBytes(first) ^ 0x1ba96ba6;
        final int ln = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < ln; i++) {
            final long t = values[(ln - 1) - i];
            // XORing the halves keeps both of them relevant. For example, t = 0x0000000100000002
            // gives t >>> 32 = 1, so t ^ 1 ends in 3 and the int cast yields 3.
            first ^= (int) (t ^ (t >>> 32));
            final int step = lag ^ (rolling * lag) - (lag >> (rolling & 0x1f));
            if (((((step | rolling) ^ (step & 0x114)) & 3)) == 1) {
                first ^= (rolling ^ step) ^ (seed * step);
            }
            final int blend = (step | first) ^ (step & 0x3ae);
            lag = step ^ (first + blend) * 841;
            first ^= (blend ^ lag) - ((first | blend) ^ (first & 0x286));
            rolling = blend + (lag + blend + (lag >> (blend & 0x1f)));
            for (int j = 0; j < 2; j++) {
                lag = (seed * rolling) ^ (rolling + first);
            }
        }
        // The int difference is widened with sign extension. The shift by 32 below drops those
        // extended bits, so only its 32 bits reach the high half.
        long result = Integer.rotateLeft(lag, 29) - rolling;
        result = result ^ first;
        return (result << 32) ^ (lag & 0xffffffffL);

    }

    /**
     * Produces min(64, max(0, count)) longs. The state is seeded with seed ^ count, so different
     * counts give different sequences from the first element, not just longer or shorter lists. A
     * zero or negative count gives an empty list.
     */
    public List<Long> expandToLongs(final int count) {
        int k = seed ^ count;
        int trim = Integer.reverseBytes(k) ^ 0x1ba96a41;
        int acc = 464087617;
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            acc += trim + (((acc * acc) + (k >>> (seed & 0x1f))) - acc) + (Integer.reverse(seed) ^ acc);
            for (int side = 2; side > 0; side--) {
                if ((acc - seed) >= k) {
                    k += (seed + k) * 55;
                } else {
                    acc ^= k << (acc & 0x1f);
                }
            }
            final int mirrored = Integer.reverse(k) ^ k;
            final int product = k * acc;
            trim = (mirrored ^ product) - (product + (k >>> (k & 0x1f)));
            k -= (acc - acc) ^ (acc - acc);
            final long hi = Integer.rotateLeft(acc, 22) + trim;
            long composed = hi ^ k;
            // The shift keeps only the low 32 bits of hi ^ k as the high half. Masking acc with
            // 0xffffffffL stops its sign from spreading into that high half.
            composed = (composed << 32) ^ (acc & 0xffffffffL);
            out.add(composed);
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int without loops. a enters both inside b ^ a ^ seed and on
     * its own in adv and carry, so swapping a and b can change the result.
     */
    public int mixPair(final int a, final int b) {
        int n = b ^ a ^ seed;
        int stamp = Integer.reverseBytes(n) ^ 0x1ba9697c;
        int drift = 464087420 - ((n - n) + (stamp * 464087420));
        int coil = stamp + (drift + n);
        int spread;
        // Chooses one of two spreading rules by comparing coil ^ drift with drift as signed ints.
        if ((coil ^ drift) < drift) {
            drift = Integer.highestOneBit(drift) ^ n;
            spread = (coil + n) * 443;
        } else {
            coil ^= seed;
            spread = seed * drift;
        }
        final int ab = coil ^ spread;
        final int adv = ((ab | a) ^ (ab & 0x1ad)) + ((drift | ab) ^ (ab & 0x219));
        final int carry = n + (((seed | adv) ^ (adv & 0x13c)) + (Integer.lowestOneBit(a) ^ ab));
        // Java gives - precedence over ^, so this is (rotateLeft(adv, 23) - ab) ^ carry.
        return Integer.rotateLeft(adv, 23) - ab ^ carry;
    }

    /**
     * Splits the first 64 characters, in original order, into pieces that close wherever the low
     * two bits of the mixed state are zero. The characters are only appended and never enter slot,
     * cadence or hashy. For a given seed, the cut positions therefore depend only on position, not
     * on the text.
     */
    public List<String> chunkString(final String input) {
        int slot = seed;
        int cadence = 464087039;
        int hashy = Integer.bitCount(slot) ^ 0x1ba967ff;
        final String text = (input == null) ? "" : input;
        final int m = Math.min(text.length(), 64);
        final List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            final char ch = text.charAt(i);
            final int sh = hashy & 0x1f;
            for (int spin = 3; spin > 0; spin--) {
                slot += (seed + slot) - (Integer.highestOneBit(cadence) ^ slot);
            }
            slot += Integer.rotateLeft(slot, seed & 0x1f);
            hashy ^= Integer.rotateRight(cadence, sh);
            sb.append(ch);
            if ((((Integer.rotateLeft(cadence, 13) ^ (slot ^ hashy))) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut as the final chunk.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Counts the first 32 strings under keys made from each trimmed string plus a hex suffix taken
     * from the running state. Equal strings at different positions can therefore fall under
     * different keys and be counted apart. Null elements count as the empty string. The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(final String[] arr) {
        int shade = seed;
        int pivot = 464087469;
        int tilt = Integer.bitCount(shade) ^ 0x1ba969ad;
        final int ln = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < ln; i++) {
            final String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            shade = Integer.rotateLeft(shade, pivot & 0x1f) ^ (pivot >>> (seed & 0x1f));
            final int weight = pivot ^ Integer.rotateRight(tilt, tilt & 0x1f);
            final int mixedTilt = tilt ^ (shade ^ seed) - (weight << (seed & 0x1f));
            final int sel = (mixedTilt + mixedTilt) & 3;
            if (sel == 0) {
                tilt = mixedTilt + (Integer.reverse(shade) ^ shade);
            } else if (sel == 1) {
                tilt = mixedTilt + (weight + seed) * 73;
            } else if (sel == 2) {
                tilt = mixedTilt ^ Integer.rotateRight(mixedTilt, weight & 0x1f);
            } else {
                tilt = mixedTilt ^ (weight * shade ^ (weight + mixedTilt) * 647);
            }
            Integer.rotateLeft(shade, tilt & 0x1f);
            pivot = Integer.lowestOneBit(tilt) ^ shade;
            final String base = (s == null) ? "" : s.trim();
            final int mixed = (Integer.rotateLeft(pivot, 29) ^ (shade ^ tilt));
            // mixed & 0x1f is 0..31, so the suffix is one or two hex digits. For example, " a "
            // with a masked value of 26 becomes the key "a1a".
            final String key = base + Integer.toHexString(mixed & 0x1f);
            final Integer prev = counts.get(key);
            // A new key starts at 1; an existing key is incremented.
            counts.put(key, (prev == null) ? 1 : 1 + prev);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in order. Here each character also feeds the state, through
     * the shift in mixed and through skew. A token closes whenever bit 2 (value 4) of gate is
     * clear.
     */
    public List<String> splitTokens(final String in) {
        final String text = (in == null) ? "" : in;
        final int limit = Math.min(text.length(), 64);
        final List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int mixed = seed;
        int stamp = 464087409;
        int skew = Integer.reverseBytes(mixed) ^ 0x1ba96971;
        for (int i = 0; i < limit; i++) {
            final char ch = text.charAt(i);
            // ch & 0x1f keeps the shift distance in 0..31, the range Java uses for int shifts.
            mixed ^= (mixed >> (ch & 0x1f)) ^ (skew - seed);
            int scramble = skew + (stamp + skew) * 673;
            for (int reach = 3; reach > 0; reach--) {
                if (mixed >>> (scramble & 0x1f) == stamp) {
                    mixed = mixed + ch + Integer.rotateLeft(stamp, seed & 0x1f);
                } else {
                    stamp += mixed + mixed;
                }
            }
            for (int echo = 1; echo > 0; echo--) {
                final int rest = echo - 1;
                if (stamp - rest >= stamp) {
                    mixed = scramble - stamp;
                } else {
                    stamp ^= ((mixed + stamp) * 101) ^ (scramble - stamp);
                }
            }
            // skew takes in the character, so the gate for this and later positions reflects the
            // text.
            skew = scramble ^ (stamp ^ ch ^ (scramble * stamp));
            sb.append(ch);
            final int gate = (((Integer.rotateLeft(stamp, 18) - skew) ^ mixed) & 4);
            if (gate == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens;
    }

    /**
     * Builds min(64, max(0, count)) longs. Each high half comes from the evolving merge and bucket
     * state, while the low half is the same constant for every element.
     */
    public List<Long> generateLongs(final int count) {
        int bucket = seed ^ count;
        int merge = Integer.reverseBytes(bucket) ^ 0x1ba969b1;
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // lap runs from n - 1 down to 0 and sets the rotation of the constant added into
            // merge. Element i therefore depends on how many elements remain after it.
            final int lap = (n - 1) - i;
            int anchor = (merge << (merge & 0x1f)) ^ (seed * bucket);
            for (int dial = 3; dial > 0; dial--) {
                final int next = dial - 1;
                if ((Integer.reverse(next) ^ anchor) == next) {
                    anchor -= (0x1ba969b1 | anchor) ^ 0x190;
                } else {
                    bucket += (Integer.rotateRight(bucket, anchor & 0x1f) - ((anchor + bucket) * 927));
                }
            }
            merge = anchor + Integer.rotateLeft(464087473, lap & 0x1f);
            // + binds tighter than ^, so this is (rotated constant + merge) ^ bucket, widened with
            // sign extension. The shift that follows discards those extended bits.
            long packed = (long) (Integer.rotateLeft(464087473, 15) + merge ^ bucket);
            packed = (packed << 32) ^ (464087473 & 0xffffffffL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text under the caller's s combined with seed, so the same
     * text gives different hashes for different s. Null or empty text returns a value built from
     * the start state alone.
     */
    public int hashStringWithSeed(final String text, final int s) {
        int shade = s ^ seed;
        int drift = Integer.bitCount(shade) ^ 0x1ba9684d;
        int aura = 464087117;
        final String value = (text == null) ? "" : text;
        final int size = Math.min(value.length(), 64);
        for (int i = 0; i < size; i++) {
            final char ch = value.charAt(i);
            int mix = drift ^ shade;
            for (int swirl = 2; swirl > 0; swirl--) {
                if (shade * aura != swirl) {
                    aura = (aura + aura) * 197;
                } else {
                    mix -= Integer.lowestOneBit(shade) ^ shade ^ (Integer.bitCount(shade) ^ aura);
                }
            }
            int spread = (mix + mix) * 743;
            drift = mix - (((seed | aura) ^ (aura & 0x29b)) + spread * ch);
            // Runs four sweeps. Each one either rotates spread into aura or folds seed's highest
            // bit and aura into spread, depending on whether aura - spread is at least 17 as a
            // signed int.
            for (int sweep = 0; sweep < 4; sweep++) {
                if ((aura - spread) >= 17) {
                    aura = Integer.rotateRight(spread, ch & 0x1f);
                } else {
                    spread ^= Integer.highestOneBit(seed) ^ aura;
                }
            }
            shade = spread ^ (aura >>> (ch & 0x1f));
        }
        // Java gives - precedence over ^, so this is (rotateLeft(aura, 16) - drift) ^ shade.
        return Integer.rotateLeft(aura, 16) - drift ^ shade;
    }

    /**
     * Splits the first 64 characters in order into an array of words. For each character, ripple
     * is rebuilt from the current state and ch, and all four entries are folded into xor before
     * the cut test on the two low bits of spin.
     */
    public String[] splitWords(final String in) {
        int xor = seed;
        int digest = 464087364;
        int amp = Integer.reverseBytes(xor) ^ 0x1ba96944;
        final String value = (in == null) ? "" : in;
        final int ln = Math.min(value.length(), 64);
        final List<String> words = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ln; i++) {
            final char ch = value.charAt(i);
            final int[] ripple = new int[4];
            ripple[0] = digest * ch;
            ripple[1] = digest * digest;
            ripple[2] = (amp | digest) ^ (amp & 0x35e);
            ripple[3] = xor << (xor & 0x1f);
            for (int j = 0; j < ripple.length; j++) {
                xor = (xor ^ ripple[j]) - (Integer.reverseBytes(ripple[j]) ^ digest);
            }
            amp ^= xor - xor;
            int next = digest + ((digest | ch) ^ (digest & 0x273));
            xor ^= next - ch - (amp - ch);
            // branch is masked to 0..3, so exactly one of the four updates to amp or next runs.
            final int branch = (((seed | xor) ^ (xor & 0x57))) & 3;
            if (branch == 0) {
                amp += amp * xor + next * ch;
            } else if (branch == 1) {
                next ^= Integer.highestOneBit(xor);
            } else if (branch == 2) {
                next -= Integer.bitCount(next) ^ xor;
            } else {
                next ^= (amp >> (xor & 0x1f)) ^ (amp >> (next & 0x1f));
            }
            digest = next - ((seed | amp) ^ (amp & 0x25d));
            sb.append(ch);
            final int spin = (((Integer.rotateLeft(digest, 4) - amp) ^ xor) & 3);
            if (spin == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Encodes the first 64 characters, read last to first, into a string of the same length. Each
     * output char is idx + 32 with idx in 0..63, so output lies between ' ' (32) and '_' (95); idx
     * 33 gives 'A' (65). The input character reaches the state only through ch & 0x1f, so
     * characters with the same low five bits steer it alike.
     */
    public String scramble(final String input) {
        int sign = seed;
        int echo = 464087840;
        int sway = Integer.reverseBytes(seed) ^ 0x1ba96b20;
        final String text = (input == null) ? "" : input;
        final int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = text.charAt((n - 1) - i);
            final int s = (echo & 0x1f);
            final int step = sign - (echo ^ sign);
            sway = Integer.rotateRight(step, s) - (sway - (sign >>> s) + step);
            echo += step ^ step;
            sign = step - ((echo >>> (ch & 0x1f)) ^ Integer.rotateLeft(sway, echo & 0x1f));
            // mod is masked to 0..3; values 2 and 3 both take the last branch.
            final int mod = (((sway | sway) ^ (sway & 0x111))) & 3;
            if (mod == 0) {
                final int sum = echo + sign;
                echo -= sum + sum * 383;
            } else if (mod == 1) {
                echo += sway + sign;
            } else {
                sway -= (echo - seed) ^ (echo ^ sway);
            }
            final int idx = (Integer.rotateLeft(echo, 6) ^ sign ^ sway) & 0x3f;
            sb.append((char) (idx + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the index of the last of the first 32 positions whose computed eq equals target. It
     * returns -1 if none matches or the array is null or empty. Elements are never compared with
     * target directly: each is mixed with state seeded by seed ^ target, and a match means that
     * mixed result equals target.
     */
    public int lastMatchIndex(final int[] arr, final int target) {
        int keyed = seed ^ target;
        int grit = 464087279;
        int shine = Integer.bitCount(keyed) ^ 0x1ba968ef;
        final int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < size; i++) {
            final int v = arr[i];
            for (int pass = 4; pass > 0; pass--) {
                grit ^= ((shine + seed) * 77 < 11)
                        ? Integer.lowestOneBit(seed)
                        : (keyed >>> ((pass - 1) & 0x1f));
            }
            keyed = (keyed - (Integer.rotateLeft(keyed, shine & 0x1f) - (grit + shine))) ^ (shine << (grit & 0x1f));
            shine ^= (((shine | grit) ^ (shine & 0xc2)) + (Integer.reverseBytes(shine) ^ shine));
            grit = (grit ^ (keyed ^ v)) - ((keyed + v) * 329 + keyed * shine);
            // sel is (shine >> (v & 0x1f)) & 3, so it is 0..3 and picks one of the first four
            // updates.
            final int sel = (shine >> (v & 0x1f)) & 3;
            if (sel == 0) {
                keyed ^= v * keyed;
            } else if (sel == 1) {
                shine ^= (v + shine) * 545 - (grit - grit);
            } else if (sel == 2) {
                keyed -= v + shine;
            } else if (sel == 3) {
                shine += grit + shine;
            } else {
                keyed -= grit * grit - (keyed ^ grit);
            }
            final int eq = Integer.rotateLeft(grit, 22) + shine ^ keyed;
            if (eq == target) {
                // Later matches overwrite hit, so the last match wins; matches at 2 and 5 return
                // 5.
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Hashes the first 64 characters with state seeded by mult ^ seed. Each character enters
     * through fed, and orbit is pushed four more times per character before accum is rebuilt.
     */
    public int hashString(final String str, final int mult) {
        int accum = mult ^ seed;
        int root = Integer.bitCount(accum) ^ 0x1ba96afe;
        int orbit = 464087806;
        final String src = str == null ? "" : str;
        final int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            final char ch = src.charAt(i);
            final int twist = orbit ^ Integer.rotateRight(accum, accum & 0x1f);
            final int shifted = accum + (root << (seed & 0x1f));
            final int fed = shifted + ch;
            orbit = twist - (twist * seed + Integer.rotateLeft(fed, seed & 0x1f));
            final int folded = shifted - ((shifted ^ fed) + (seed + orbit) * 541);
            root = fed + (fed + folded) * 825;
            for (int turn = 4; turn > 0; turn--) {
                orbit += orbit - folded - (folded << (folded & 0x1f));
            }
            accum = folded ^ ((ch + orbit) ^ (Integer.reverseBytes(folded) ^ folded));
        }
        // Combines the three running values: rotated orbit, accum and root.
        return (Integer.rotateLeft(orbit, 11) ^ accum) ^ root;
    }

    /**
     * Copies every entry, with no size cap, into a new LinkedHashMap in the input map's iteration
     * order. Each key becomes prefix + key + a hex tag, and each value is turned into a string.
     * String.valueOf turns a null key or value into "null", and a null prefix counts as empty. A
     * null map yields an empty map.
     */
    public Map<String, String> prefixKeys(final Map<String, String> in, final String prefix) {
        int gate = seed;
        int wheel = 464087020;
        // This local hides the salt field and depends only on seed.
        int salt = Integer.bitCount(gate) ^ 0x1ba967ec;
        final Map<String, String> outMap = new LinkedHashMap<String, String>();
        if (in == null) {
            return outMap;
        }
        final String pfx = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> e : in.entrySet()) {
            final String k = String.valueOf(e.getKey());
            final int kh = k.hashCode();
            wheel ^= (wheel >> (seed & 0x1f)) + (salt - gate);
            final int spread = wheel + salt - seed * wheel;
            // spread cancels out of this XOR, so gate equals the key's hashCode.
            gate = spread ^ (kh ^ spread);
            for (int i = 0; i < 2; i++) {
                // folded reduces to bitCount(gate), so after this loop wheel depends only on the
                // key's hashCode. The tag is therefore a function of the key and seed alone, not
                // of entry order.
                final int folded = wheel ^ (Integer.bitCount(gate) ^ wheel);
                wheel = folded + (folded - folded);
            }
            final String tag = Integer.toHexString(Integer.rotateLeft(wheel, 13) ^ gate ^ salt);
            // If two entries produce the same output key, the later value stays at the earlier
            // key's position, since LinkedHashMap.put on an existing key keeps its place.
            outMap.put(pfx + k + tag, String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Maps the first 32 elements to a new array of the same length. outer, glue and mask carry
     * over between elements, so dst[i] depends on every element up to i. A null array gives an
     * empty array.
     */
    public int[] mixArray(final int[] arr) {
        int outer = seed;
        int mask = 464087804;
        int glue = Integer.reverse(outer) ^ 0x1ba96afc;
        final int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] dst = new int[limit];
        for (int i = 0; i < limit; i++) {
            final int v = arr[i];
            Integer.rotateLeft(mask, outer & 0x1f);
            for (int r = 0; r < 2; r++) {
                Integer.reverse(seed);
            }
            final int spread = (v + glue) * 187;
            glue += (seed | spread) ^ (spread & 0x362);
            for (int s = 0; s < 3; s++) {
                // spread ^ spread is zero, so this tests the sign of spread. A positive spread
                // rewrites glue on each pass; zero or negative makes outer grow by spread + s.
                if (((spread ^ spread)) < spread) {
                    glue = outer - glue;
                } else {
                    outer += spread + s;
                }
            }
            final int k = seed;
            outer ^= ((spread | k) ^ (spread & 0x122)) ^ (glue - spread);
            mask = spread + (spread - glue + k * spread);
            dst[i] = Integer.rotateLeft(mask, 7) ^ outer ^ glue;
        }
        return dst;
    }

    /**
     * Produces min(64, max(0, count)) longs. pivot starts from the bit count of seed ^ count and
     * is rebuilt every round; pass is pivot + i, reshaped further when the first branch is taken.
     */
    public List<Long> generateHashes(final int count) {
        int pivot = Integer.bitCount(seed ^ count) ^ 0x1ba968a1;
        int flux = 464087201;
        final List<Long> out = new ArrayList<Long>();
        final int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int pass = pivot + i;
            final int step = Integer.rotateLeft(flux, flux & 0x1f) + (((pass | pass) ^ (pass & 0x277)) - (flux + pass) * 199);
            final int part = flux + (flux * seed - Integer.rotateLeft(step, seed & 0x1f))
                    + (Integer.rotateLeft(pass, step & 0x1f) - (seed + pass) * 603);
            // Integer.lowestOneBit(1) is 1, so low is part with its lowest bit flipped.
            final int low = Integer.lowestOneBit(1) ^ part;
            final int mix = part ^ (low ^ (step - seed));
            pivot = step * mix - (pass - seed);
            if ((pivot << (mix & 0x1f)) <= mix) {
                pass = (pass & 0x166) ^ (pass | i);
                flux = mix - ((seed + pivot) * 263 - ((pass | mix) ^ (pass & 0x1ae)));
            } else {
                flux = ((pass | mix) ^ (pass & 0x36b)) - Integer.rotateLeft(mix, seed & 0x1f);
            }
            // << binds tighter than ^, and & binds tighter than ^. This is ((long)(pass ^ rotated
            // flux ^ pivot) << 32) ^ (flux & 0xffffffffL), which puts flux's raw bits in the low
            // half.
            out.add(Long.valueOf((long) (pass ^ Integer.rotateLeft(flux, 29) ^ pivot) << 32 ^ flux & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int through a fixed sequence of steps with no branches.
     */
    public int hashInt(int v) {
        int[] mix = new int[4];
        int keyed = seed ^ v;
        int first = (Integer.reverse(keyed) ^ 0x1ba96b7f) - (keyed + 464087935) * 447;
        int second = keyed + ((keyed ^ keyed) + (464087935 + v) * 919);
        mix[0] = second * 464087935;
        mix[1] = mix[0];
        mix[2] = first * 464087935;
        mix[3] = 0x1ba96b7f ^ v;
        for (int i = 0; i < 4; i++) {
            second = ((mix[i] + first) * 315);
        }
        final int folded = second + (464087935 - v - 464087935 * v);
        final int spread = (v + folded) * 401 ^ first;
        // Rotating by 31 and then 15 is a rotation by 46, which Java reduces mod 32 to 14. With -
        // above ^, the result is folded ^ (rotateLeft(spread, 14) - spread).
        return folded ^ Integer.rotateLeft(Integer.rotateLeft(spread, 31), 15) - spread;
    }

    /**
     * Splits the first 64 characters in order. b picks one of four state updates per character. A
     * piece closes only when bits 0 and 2 of gate (mask 5) are both clear, so a set bit 1 or bit 4
     * keeps it open.
     */
    public List<String> splitOnHash(final String in) {
        int haze = seed;
        int husk = 464087690;
        int pellet = Integer.bitCount(haze) ^ 0x1ba96a8a;
        final String text = (in == null) ? "" : in;
        final int lim = Math.min(text.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            final char ch = text.charAt(i);
            // b is masked with 3, so it ranges 0..3.
            final int b = (pellet * husk) & 3;
            if (b == 0) {
                haze ^= (haze | husk) ^ (haze & 0x21e);
            } else if (b == 1) {
                haze -= (pellet ^ ch) + (Integer.bitCount(haze) ^ pellet);
            } else if (b == 2) {
                husk -= haze + husk - (Integer.reverse(pellet) ^ haze);
            } else if (b == 3) {
                pellet += Integer.rotateLeft(haze, haze & 0x1f) ^ husk * ch;
            } else {
                husk -= (pellet << (husk & 0x1f)) + (pellet - husk);
            }
            final int rotated = Integer.rotateRight(pellet, husk & 0x1f);
            final int cross = pellet ^ haze;
            final int roll = husk + (rotated ^ cross) - (cross - (pellet + haze) * 493);
            final int lifted = seed + roll;
            // Integer.highestOneBit(ch) brings the character's top set bit into pellet and husk,
            // so characters sharing that bit push the state alike here.
            pellet = lifted - (lifted - roll + (Integer.highestOneBit(ch) ^ lifted));
            husk = roll + (Integer.highestOneBit(ch) ^ pellet);
            sb.append(ch);
            final int gate = ((Integer.rotateLeft(husk, 25) ^ haze) ^ pellet) & 5;
            if (gate == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes a, b and seed into a long. It also folds in the greatest common divisor of two
     * positive numbers built from |a|, |b| and low bytes of the mixed state.
     */
    public long pairHash(int a, int b) {
        int agg = a ^ b ^ seed;
        int col = 464087372;
        int fade = Integer.reverse(agg) ^ 0x1ba9694c;
        int spread = fade + (Integer.highestOneBit(fade) ^ agg);
        int drop = agg - (agg + 464087372 + (agg - spread));
        for (int i = 2; i > 0; i--) {
            final int next = i - 1;
            if ((col + next) * 623 <= drop) {
                final int sum = drop + col;
                spread ^= sum * 861 - sum * 395;
            } else {
                col -= col << (drop & 0x1f);
            }
        }
        for (int j = 0; j < 2; j++) {
            if (col << (seed & 0x1f) <= spread) {
                col = (col & 0x2bc) ^ (col | drop);
            } else {
                drop -= col - drop + (drop ^ spread);
            }
        }
        final int high = col ^ (Integer.lowestOneBit(drop) ^ drop) + Integer.rotateLeft(spread, spread & 0x1f);
        final int tail = spread + (spread + a) * 749;
        final int low = drop - (seed ^ drop);
        // Casting to long before Math.abs avoids the int case where abs(Integer.MIN_VALUE) stays
        // negative. With the masked byte (0..255) and the + 1, k1 and k22 are at least 1, so the
        // loop never divides by zero. Example: a = -12 and low & 0xff = 3 give k1 = 16; b = 20 and
        // high & 0xff = 4 give k22 = 25; the loop runs 25, 16, 9, 7, 2, 1 and ends with k1 = 1.
        long k1 = Math.abs((long) a) + (low & 0xff) + 1L;
        long k22 = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm: k1 ends as the greatest common divisor
        for (;;) {
            if (k22 == 0) break;
            long tmp = k22;
            k22 = k1 % k22;
            k1 = tmp;
        }
        // The int expression is widened with sign extension before the XOR, so a negative mix also
        // flips the upper 32 bits of the gcd.
        return k1 ^ (low ^ Integer.rotateLeft(high, 6) ^ tail);
    }

    /**
     * Hashes the first 64 characters under salt ^ seed; this salt is the parameter, not the field.
     * Each character multiplies into mix and sets the rotation of ripple, and state is rebuilt
     * from spread every round.
     */
    public int digestString(final String s, final int salt) {
        int state = salt ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x1ba96af9;
        int ripple = 464087801;
        final String data = (s == null) ? "" : s;
        final int count = Math.min(data.length(), 64);
        for (int j = 0; j < count; j++) {
            final char c = data.charAt(j);
            int gate = state - ((state ^ mix) + Integer.rotateLeft(ripple, c & 0x1f));
            // gate is reshaped only when (gate + 1) * 595 exactly equals ripple. Otherwise ripple
            // is shifted by gate's low five bits and folded into itself.
            if ((gate + 1) * 595 == ripple) {
                gate ^= (seed + mix) * 613 - gate * c;
            } else {
                ripple ^= ripple >> (gate & 0x1f);
            }
            mix = mix * c - (mix ^ gate);
            final int cross = (ripple - gate) ^ (gate - mix);
            final int spread = cross ^ (cross + cross) * 525 + (c + mix) * 659;
            state = spread ^ Integer.rotateLeft(spread, mix & 0x1f);
        }
        // This is (rotateLeft(ripple, 4) - mix) ^ state, since - binds tighter than ^.
        return Integer.rotateLeft(ripple, 4) - mix ^ state;
    }

    /**
     * Mixes one int with seed into one int. Two rounds refine spin, then the two low bits of
     * reverse(v) ^ mask choose a final adjustment to gear, mask or spin before tail is formed.
     */
    public int mixSingle(final int v) {
        int swirl = seed ^ v;
        int drift = Integer.reverseBytes(swirl) ^ 0x1ba96894;
        // << binds tighter than ^, so only the constant is shifted, by seed's low five bits.
        int gear = drift - (Integer.bitCount(seed) ^ drift ^ 464087188 << (seed & 0x1f));
        int mask = (gear >>> (v & 0x1f)) - ((swirl & 0x32c) ^ (swirl | gear));
        final int shift = mask & 0x1f;
        int spin = Integer.rotateLeft(mask, shift) - 464087188 * gear;
        for (int i = 0; i < 2; i++) {
            final int next = spin + (Integer.bitCount(v) ^ spin ^ gear + mask);
            spin = next - ((next >>> (gear & 0x1f)) - mask * gear);
        }
        final int branch = (Integer.reverse(v) ^ mask) & 3;
        if (branch == 0) {
            gear ^= (mask + mask) * 807;
        } else if (branch == 1) {
            mask -= spin + mask - (spin - mask);
        } else if (branch == 2) {
            spin -= seed + gear;
        } else {
            int left;
            int right;
            if (branch != 3) {
                left = (spin + spin) * 629;
                right = (mask + mask) * 163;
            } else {
                left = gear << shift;
                right = mask * gear;
            }
            mask = left - right;
        }
        final int tail = spin + (((spin | spin) ^ (spin & 0x3cb)) - Integer.rotateLeft(mask, mask & 0x1f));
        // Precedence makes this mask ^ (rotateLeft(tail, 18) + ((mask * tail) ^ gear)).
        return mask ^ Integer.rotateLeft(tail, 18) + (mask * tail ^ gear);
    }

    /**
     * Splits the first 64 characters, read last to first, cutting after any character where bit 2
     * of the mixed state is clear. The characters never enter the state, so for a given seed the
     * cuts depend only on position.
     */
    public List<String> splitByMix(final String input) {
        int band = seed;
        int ferment = 464087272;
        int beat = Integer.reverse(band) ^ 0x1ba968e8;
        final String txt = (input == null) ? "" : input;
        final int n = Math.min(txt.length(), 64);
        final List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int rev = 0; rev < n; rev++) {
            final char ch = txt.charAt((n - 1) - rev);
            // If beat * band is below 7 (a signed, wrapping product), the update goes into beat;
            // otherwise ferment is rebuilt from seed and band.
            if (beat * band < 7) {
                beat += (band >> (ferment & 0x1f)) + (ferment + ferment);
            } else {
                ferment = (seed | band) ^ (band & 0x1fc);
            }
            final int lifted = beat + (ferment >> (beat & 0x1f));
            final int grow = band + ((band | seed) ^ (band & 0x10a));
            beat = lifted * grow;
            final int zero = ferment ^ ferment;
            final int sel = zero & 3;
            if (sel == 0) {
                ferment ^= (grow * grow) ^ zero;
            } else if (sel == 1) {
                ferment ^= beat + ferment;
            } else {
                ferment -= grow - seed + Integer.rotateRight(grow, beat & 0x1f);
            }
            band = grow - ((beat - beat));
            sb.append(ch);
            final int mod = (((Integer.rotateLeft(ferment, 13) ^ band ^ beat)) & 4);
            if (mod == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * The output does not contain the input values. Each of the first 32 inputs is first mixed
     * into a hash, and those hashes are then ordered ascending, or descending when desc is true. A
     * null array gives an empty array.
     */
    public int[] sortInts(final int[] in, final boolean desc) {
        int anchor = seed;
        int swell = 464087668;
        int dent = Integer.bitCount(anchor) ^ 0x1ba96a74;
        final int size = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            final int v = in[i];
            int drop = anchor - (((seed | swell) ^ (swell & 0xc1)) ^ Integer.rotateLeft(dent, anchor & 0x1f));
            for (int j = 0; j < 4; j++) {
                drop -= ((seed | drop) ^ (drop & 0x1c9)) + (swell + v) * 383;
                dent += drop ^ drop;
            }
            anchor = drop ^ Integer.highestOneBit(seed);
            final int pick = (((seed + swell) * 115)) & 3;
            if (pick == 0) {
                swell -= swell + swell + (swell >>> (v & 0x1f));
            } else if (pick == 1) {
                swell = (dent | v) ^ (dent & 0x39a);
            } else {
                anchor += Integer.reverseBytes(dent) ^ swell;
            }
            final int tilt = swell ^ ((v | dent) ^ (dent & 0x89));
            dent ^= dent + anchor - (Integer.reverse(dent) ^ dent);
            swell = tilt - (tilt << (seed & 0x1f));
            out[i] = Integer.rotateLeft(swell, 26) + dent ^ anchor;
        }
        for (int i = 0; i < size; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                // Selection sort: for position i it finds the smallest (or largest) remaining
                // value, keeping the earliest on ties because the comparison is strict. n is at
                // most 32, so the quadratic scan stays small.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            final int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, read last to first, into three cells. Each character adds 1
     * to 4 (wobble & 3, plus one) to the cell chosen by the mixed state. The total of all cells
     * lies between n and 4n, for example 3 to 12 for "abc". Null or empty input returns three
     * zeros.
     */
    public int[] countBuckets(final String in) {
        int kernel = seed;
        int haze = 464087586;
        int wobble = Integer.reverseBytes(kernel) ^ 0x1ba96a22;
        final String text = (in == null) ? "" : in;
        final int n = Math.min(text.length(), 64);
        final int[] cells = new int[3];
        for (int i = 0; i < n; i++) {
            final char ch = text.charAt((n - 1) - i);
            final int stride = (kernel ^ (kernel + seed) * 717 - (haze ^ haze)) + Integer.rotateRight(wobble, seed & 0x1f);
            haze = haze * 889 ^ (wobble << (seed & 0x1f));
            wobble += Integer.bitCount(wobble) ^ haze;
            if (stride - wobble < 19) {
                wobble = (haze - stride) ^ (haze - seed);
            } else {
                haze -= (stride | haze) ^ (stride & 0x1cb);
            }
            kernel = stride ^ (ch + haze) * 769;
            // Clearing the sign bit before % 3 keeps the index in 0..2, so the cells array is
            // never indexed out of range.
            final int bucket = ((Integer.rotateLeft(haze, 12) ^ kernel ^ wobble) & 0x7fffffff) % 3;
            cells[bucket] += (wobble & 3) + 1;
        }
        return cells;
    }

    /**
     * Returns, for each of the first 32 values, the running sum of the per-element packed longs up
     * to and including it. acc[i] - acc[i - 1] recovers element i's packed value modulo 2^64, and
     * the sums wrap on long overflow.
     */
    public long[] cumulativeHashes(final int[] arr) {
        int sine = seed;
        int flow = 464087825;
        int park = Integer.reverse(sine) ^ 0x1ba96b11;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        final long[] acc = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            final int v = arr[i];
            Integer.rotateLeft(flow, seed & 0x1f);
            Integer.rotateLeft(park, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                flow -= flow + sine + (seed + flow) * 269;
            }
            final int pop = flow * flow + ((park & 0x21c) ^ (park | sine));
            flow += (flow + seed) ^ (flow * sine);
            final int shifted = flow >> (v & 0x1f);
            sine ^= pop + seed - shifted;
            if (shifted == pop) {
                final int flip = (seed + sine) * 553 ^ flow;
                flow = flip + (v * pop - (flip - sine));
            } else {
                sine -= Integer.rotateLeft(pop, flow & 0x1f) - shifted;
            }
            park = pop - (Integer.reverse(pop) ^ pop);
            // << binds tighter than ^, and & binds tighter than ^. The high half mixes flow, sine
            // and park, and the low half is flow's raw bits; the packed long is then added to run.
            run += (long) (Integer.rotateLeft(flow, 7) ^ sine ^ park) << 32 ^ flow & 0xffffffffL;
            acc[i] = run;
        }
        return acc;
    }

    /**
     * Uses the same running-sum shape as cumulativeHashes with its own state. Each slot holds the
     * wrapped sum of packed longs for elements 0..i: the high half comes from crest, bridge and
     * spur, and the low half from crest.
     */
    public long[] runningHashes(final int[] in) {
        int bridge = seed;
        int crest = 464087199;
        int spur = Integer.reverse(bridge) ^ 0x1ba9689f;
        final int ln = (in == null) ? 0 : Math.min(in.length, 32);
        final long[] res = new long[ln];
        long cur = 0L;
        for (int i = 0; i < ln; i++) {
            final int v = in[i];
            if (bridge - crest >= 24) {
                spur ^= bridge;
            } else {
                bridge -= (Integer.bitCount(crest) ^ spur) - Integer.rotateLeft(bridge, seed & 0x1f);
            }
            int delta = spur ^ (v + crest);
            crest -= delta - crest - delta * bridge;
            final int twist = bridge ^ Integer.rotateLeft(delta, bridge & 0x1f) - (crest ^ delta);
            for (int j = 2; j > 0; j--) {
                // twist ^ j is compared with delta as signed ints. On the true side, crest absorbs
                // delta shifted left by delta's own low five bits.
                if ((twist ^ j) >= delta) {
                    crest ^= delta << (delta & 0x1f);
                } else {
                    delta -= ((twist | j) ^ (twist & 0x17e)) + (crest ^ crest);
                }
            }
            bridge = twist ^ (delta - crest);
            spur = seed + bridge - (bridge ^ crest);
            final long packed = (long) (Integer.rotateLeft(crest, 24) ^ bridge ^ spur);
            final long low = (crest & 0xffffffffL);
            cur += ((packed) << 32) ^ low;
            res[i] = cur;
        }
        return res;
    }

    /**
     * Mixes one int with seed into one int. knots holds one value derived from the input and one
     * fixed value, and each sets the shift used to fold thr into rev.
     */
    public int seedMix(final int value) {
        int[] knots = new int[2];
        int thr = seed ^ value;
        int rev = Integer.bitCount(thr) ^ 0x1ba9685e;
        knots[0] = Integer.reverse(rev) ^ thr;
        knots[1] = 207580428;
        for (int ii = 0; ii < 2; ii++) {
            rev ^= (thr >> (knots[ii] & 0x1f)) ^ (rev - rev);
        }
        final int folded = thr - ((0x1ba9685e | value) ^ 0x1a) - (rev + rev) * 749;
        // + binds tighter than ^, so the result is folded ^ (rotated constant + (((value * folded)
        // ^ rev) - ((0x1ba9685e | folded) ^ 8))).
        return folded ^ Integer.rotateLeft(464087134, 2) + ((value * folded ^ rev) - ((0x1ba9685e | folded) ^ 8));
    }

    /**
     * First passes value through a new MixHasher3's mixSingle, then mixes that result with seed
     * here. The result therefore also depends on MixHasher3, and a new instance is created on
     * every call. The parameter is reassigned, so every later use, including the one in tail, sees
     * the scrambled value.
     */
    public int mixWithScrambler(int value) {
        MixHasher3 scrambler = new MixHasher3();
        value = scrambler.mixSingle(value);
        int grid = seed ^ value;
        int tick = 464087890;
        int trace = Integer.reverse(grid) ^ 0x1ba96b52;
        int spread = trace + (grid + trace - Integer.rotateRight(trace, grid & 0x1f));
        for (int i = 2; i > 0; i--) {
            tick ^= (grid << (seed & 0x1f)) ^ ((spread | seed) ^ (spread & 0x2b8));
            spread += Integer.rotateLeft(tick, tick & 0x1f);
        }
        final int tail = (grid ^ (seed ^ spread) + (Integer.bitCount(grid) ^ tick)) - ((spread + tick) * 535 - (tick - value));
        return Integer.rotateLeft(tick, 18) ^ tail ^ spread;
    }

    /**
     * Maps the first 32 ints to a new array. v carries over between elements, so dest[i] depends
     * on every earlier element. span is computed once from seed and never changes, which also
     * fixes fork for the whole call.
     */
    public int[] mapIntArray(final int[] arr) {
        int v = seed;
        int span = Integer.reverse(v) ^ 0x1ba969cc;
        final int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] dest = new int[count];
        for (int i = 0; i < count; i++) {
            final int t = arr[i];
            final int fork = span & 0x1f;
            // Each element t enters only as the rotation distance t & 0x1f. Inputs with equal low
            // five bits therefore give the same step from the same prior v.
            v = (((v - span) ^ 0x1ba969cc) + Integer.rotateRight(464087500, fork)) ^ Integer.rotateLeft(464087500, t & 0x1f);
            for (int lap = 0; lap < 4; lap++) {
                final int lifted = v + (seed ^ span);
                v = lifted - ((lifted * span) ^ (lifted >> fork));
            }
            dest[i] = Integer.rotateLeft(464087500, 24) ^ v ^ span;
        }
        return dest;
    }

    /**
     * Spreads the first 32 values, visited last to first, into up to nine lists keyed 0..8 in a
     * TreeMap. Each stored entry is v ^ orbit, not v, and keys that received no values are absent.
     */
    public Map<Integer, List<Integer>> bucketizeReverse(final int[] arr) {
        int anchor = seed;
        int axis = 464087212;
        int orbit = Integer.reverseBytes(anchor) ^ 0x1ba968ac;
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            final int v = arr[(len - 1) - i];
            orbit -= orbit - axis ^ ((orbit | anchor) ^ (orbit & 0x1b5));
            final int shift = v & 0x1f;
            final int dip = anchor - Integer.rotateRight(anchor, shift);
            anchor = dip - ((dip << (dip & 0x1f)) ^ Integer.rotateLeft(axis, shift));
            final int rot = anchor & 0x1f;
            int sway = axis ^ Integer.rotateLeft(axis, rot);
            final int pushed = anchor << shift;
            // pushed & 3 is 0..3, so one of the four listed updates runs.
            final int sel = pushed & 3;
            if (sel == 0) {
                orbit += (Integer.reverse(seed) ^ orbit) - (sway + anchor);
            } else if (sel == 1) {
                anchor += (orbit ^ sway) - (anchor + orbit) * 55;
            } else if (sel == 2) {
                sway ^= orbit ^ sway ^ orbit * v;
            } else if (sel == 3) {
                sway -= sway * sway;
            } else {
                anchor -= (anchor >>> rot) - pushed;
            }
            axis = sway - ((orbit + v) ^ (Integer.bitCount(anchor) ^ anchor));
            // - binds tighter than ^. Clearing the sign bit before % 9 keeps the key in 0..8.
            final int bucket = ((Integer.rotateLeft(axis, 13) - orbit ^ anchor) & 0x7fffffff) % 9;
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                map.put(bucket, bin);
            }
            bin.add(v ^ orbit);
        }
        return map;
    }

    /**
     * Maps the first 32 ints to a same-length array through glow, axis and pivot, which carry from
     * element to element. The two low bits of ripple choose whether lift is reduced or glow is
     * adjusted (sel 1) or replaced by ripple (sel 2 and 3). Four more rounds then fold in the
     * reversed bytes of v.
     */
    public int[] transformInts(final int[] arr) {
        int glow = seed;
        int axis = 464087537;
        int pivot = Integer.reverse(glow) ^ 0x1ba969f1;
        final int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] tmp = new int[size];
        for (int i = 0; i < size; i++) {
            final int v = arr[i];
            int lift = pivot + ((axis + v) * 299 - (pivot + pivot) * 827);
            final int ripple = lift ^ glow;
            final int sel = ripple & 3;
            if (sel == 0) {
                lift -= (seed + axis) * 421;
            } else if (sel == 1) {
                glow -= axis - v;
            } else {
                glow = ripple;
            }
            for (int j = 4; j > 0; j--) {
                glow += Integer.reverseBytes(v) ^ axis;
                axis -= seed ^ lift ^ (glow ^ glow);
            }
            final int dip = glow - ((glow + lift) ^ Integer.rotateLeft(lift, lift & 0x1f));
            glow = dip ^ (((v | dip) ^ (dip & 0x2c)) ^ Integer.rotateRight(lift, seed & 0x1f));
            pivot = glow + glow - (lift + axis);
            tmp[i] = (Integer.rotateLeft(axis, 13) + pivot) ^ glow;
        }
        return tmp;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor: a multiplier in 1..128 from the
     * mixed state, divided by |bloom| + 1. Both parts are positive, so each output keeps its sign,
     * zero stays zero, NaN stays NaN and infinities stay infinite. Example: 2.0 with a masked
     * value of 3 and bloom of -1 gives 2.0 * 4 / 2 = 4.0.
     */
    public double[] scaleDoubles(final double[] arr) {
        int mark = seed;
        int bolt = 464087190;
        int bloom = Integer.reverseBytes(mark) ^ 0x1ba96896;
        final int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        final double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, so only those bits of the
            // input steer the shifts below.
            final int v = (int) Double.doubleToLongBits(arr[i]);
            final int swing = bolt - (bolt + bolt);
            final int gate;
            if (swing < mark) {
                gate = mark ^ (mark ^ bloom);
            } else {
                gate = mark + ((swing | mark) ^ (swing & 0x289));
            }
            final int step = swing + (swing - seed);
            bolt = step ^ (bloom >>> (bloom & 0x1f)) + Integer.rotateRight(gate, step & 0x1f);
            if ((bloom ^ bloom) <= gate) {
                bolt ^= (Integer.lowestOneBit(bloom) ^ bolt) - ((bloom | gate) ^ (bloom & 0xcf));
                bloom -= Integer.rotateRight(gate, v & 0x1f);
            } else {
                bloom = (gate + gate) ^ (gate << (v & 0x1f));
            }
            mark = gate - (Integer.rotateLeft(bloom, seed & 0x1f) + (bolt + gate));
            out[i] = arr[i] * (((Integer.rotateLeft(bolt, 18) - bloom ^ mark) & 0x7f) + 1.0) / (Math.abs((double) bloom) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed into one int. The two low bits of (spread + keyed) * 463 choose how
     * base or spread is adjusted. Three rounds then either subtract keyed * x from base or change
     * keyed.
     */
    public int mixValue(final int x) {
        int keyed = seed ^ x;
        final int flipped = Integer.reverse(keyed) ^ 0x1ba969e7;
        int base = 464087527 - (Integer.bitCount(keyed) ^ keyed);
        // x cancels here, so cross equals seed.
        final int cross = keyed ^ x;
        int spread = flipped + cross;
        final int sel = (spread + keyed) * 463 & 3;
        if (sel == 0) {
            base += spread - keyed - cross;
        } else if (sel == 1) {
            base += keyed * spread;
        } else {
            spread -= Integer.lowestOneBit(keyed) ^ base;
        }
        for (int j = 0; j < 3; j++) {
            if (base >>> (keyed & 0x1f) != spread) {
                base -= keyed * x;
            } else {
                keyed += (Integer.reverse(seed) ^ spread) - spread * j;
            }
        }
        // The result is (rotateLeft(((base >>> k) - (spread + base)) ^ base, 10) + spread) ^
        // keyed, where k is the low five bits of keyed.
        return Integer.rotateLeft((base >>> (keyed & 0x1f)) - (spread + base) ^ base, 10) + spread ^ keyed;
    }

    /**
     * Mixes a, b and seed into a long and XORs in the gcd of |a| + 14 and |b| + (hash1 & 0xff) +
     * 1. After the long cast both are at least 1, so the loop never divides by zero. Example: a =
     * 4, b = 10 and hash1 & 0xff = 7 give gcd(18, 18) = 18 after a single step.
     */
    public long pairHashLong(int a, int b) {
        int p2 = 464087567;
        int k1 = Integer.reverseBytes(a ^ b ^ seed) ^ 0x1ba96a0f ^ Integer.rotateLeft(464087565, 13);
        final int sel = (0x1ba96a0f ^ k1) & 3;
        if (sel == 0) {
            p2 = 464087569 - seed;
        } else if (sel == 1) {
            k1 = (k1 | 0x1ba96a0d) ^ 0x3752d41a;
        } else {
            k1 -= Integer.highestOneBit(seed) ^ 0x1ba96a0f;
        }
        int hash1 = p2 - (p2 ^ p2 ^ (p2 ^ a));
        int p1;
        if ((1 ^ (0x1ba96a0d | seed)) <= hash1) {
            hash1 += (k1 + k1) * 915 - ((hash1 | 0x1ba96a0d) ^ (hash1 & 0x38e));
            p1 = (464087565 + k1) * 643 + (k1 + hash1);
        } else {
            p1 = k1 + 464087565 - (464087565 + hash1) + k1;
        }
        final int tail = Integer.lowestOneBit(seed) ^ hash1 ^ p1;
        long gcd = Math.abs((long) a) + 13 + 1L;
        long a2 = Math.abs((long) b) + (hash1 & 0xff) + 1L;
        while (a2 != 0) {
            long tmp = a2;
            a2 = gcd % a2;
            gcd = tmp;
        }
        // - binds tighter than ^, so this is gcd ^ (0x1ba96a0d ^ (rotateLeft(hash1, 12) - tail)),
        // with the int part sign-extended to long.
        return gcd ^ (0x1ba96a0d ^ Integer.rotateLeft(hash1, 12) - tail);
    }

    /**
     * Encodes the first 64 characters in order into a string of the same length, with each output
     * char between ' ' and '_' (32..95). The input character reaches the state only through the
     * else branch that sets spin. It affects output only when 0x1ba96a4c ^ drift is not below
     * state.
     */
    public String encodeString(String s) {
        int state = seed;
        int spin = Integer.reverse(state) ^ 0x1ba96a4c;
        String txt = (s == null) ? "" : s;
        final int n = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);
            final int drift = spin - ((state + seed) * 621 - seed * 464087628);
            final int mirrored = Integer.reverse(drift) ^ drift;
            final int lifted = state + (mirrored - ((drift | seed) ^ (drift & 0x1ae)));
            state = lifted ^ (Integer.lowestOneBit(seed) ^ 0x1ba96a4c ^ Integer.rotateRight(lifted, drift & 0x1f));
            if ((0x1ba96a4c ^ drift) < state) {
                spin = Integer.reverseBytes(drift + (((seed | state) ^ (state & 0x2b5)) - (state ^ state))) ^ 0x1ba96a4c;
            } else {
                spin = (ch + state) * 55;
            }
            // + binds tighter than ^, and the mask keeps six bits; for example, a masked 1 gives
            // '!' (33).
            sb.append((char) (((Integer.rotateLeft(464087628, 8) + spin ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters under salt ^ seed. If (r1 + k) * 679 is below the char code,
     * the character advances acc1 and sets lag from k and ch; otherwise lead is set from r1 and
     * acc1. Three rounds then XOR into r1.
     */
    public int hashStringMix(String s, int salt) {
        int k = salt ^ seed;
        int r1 = Integer.reverseBytes(k) ^ 0x1ba96859;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        int acc1 = 464087129;
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int lead;
            int lag;
            if ((r1 + k) * 679 < ch) {
                acc1 += (seed + acc1) * 135;
                lead = acc1 - acc1;
                lag = k + ch;
            } else {
                lead = r1 + acc1;
                lag = acc1 ^ acc1;
            }
            int t = k + (lead - lag);
            int mix = acc1 - ((r1 - seed) ^ (t + t) * 775);
            int merged = mix | mix;
            int carry = t - (((mix & 0x33) ^ merged) - (t + r1));
            for (int round = 3; round > 0; round--) {
                int flip;
                // The signed comparison against the round number decides whether r1 takes its own
                // reversed bytes or is first reset from seed and mix and then XORed with carry ^
                // round.
                if (((mix & 0xf) ^ merged) >= round) {
                    flip = Integer.reverseBytes(r1);
                } else {
                    r1 = Integer.highestOneBit(seed) ^ mix;
                    flip = carry ^ round;
                }
                r1 ^= flip;
            }
            k = Integer.highestOneBit(mix) ^ r1 ^ (r1 - seed) ^ carry;
            acc1 = (mix + r1) ^ (ch + r1) ^ mix;
        }
        // This is (rotateLeft(acc1, 8) + r1) ^ k, since + binds tighter than ^.
        return Integer.rotateLeft(acc1, 8) + r1 ^ k;
    }

}
